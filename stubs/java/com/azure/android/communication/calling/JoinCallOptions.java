// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class JoinCallOptions extends CallOptions {
    public JoinCallOptions(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static JoinCallOptions getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.JoinCallOptions, JoinCallOptions.class, hasAlreadyBeenRetained);
    }

    public JoinCallOptions() {
        super(Create(), true);
    }

    static long Create() {
        Out<Long> created = new Out<>();
        Status status = NativeLibrary.sam_join_call_options_create(created);
        NativeLibraryHelpers.checkStatus(created.value, status);
        return created.value;
    }
}
