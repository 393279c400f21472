// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class JoinTeamsCallOptions extends CallOptions {
    public JoinTeamsCallOptions(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static JoinTeamsCallOptions getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.JoinTeamsCallOptions, JoinTeamsCallOptions.class, hasAlreadyBeenRetained);
    }

    public JoinTeamsCallOptions() {
        super(Create(), true);
    }

    static long Create() {
        Out<Long> created = new Out<>();
        Status status = NativeLibrary.sam_join_teams_call_options_create(created);
        NativeLibraryHelpers.checkStatus(created.value, status);
        return created.value;
    }
}
