// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CallAgentOptions extends CommonCallAgentOptions {
    public CallAgentOptions(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static CallAgentOptions getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CallAgentOptions, CallAgentOptions.class, hasAlreadyBeenRetained);
    }

    public CallAgentOptions() {
        super(create(), true);
    }

    private static long create() {
        Out<Long> created = new Out<>();
        Status status = NativeLibrary.sam_call_agent_options_create(created);
        NativeLibraryHelpers.checkStatus(created.value, status);
        return created.value;
    }

    /** The name others see for this agent's identity in calls. */
    public CallAgentOptions setDisplayName(String displayName) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_agent_options_set_display_name(handle, displayName));
        return this;
    }
}
