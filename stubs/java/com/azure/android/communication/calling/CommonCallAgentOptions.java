// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public abstract class CommonCallAgentOptions {
    long handle;

    public CommonCallAgentOptions(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    private TelecomManagerOptions telecomManagerOptions;

    public TelecomManagerOptions getTelecomManagerOptions() { return telecomManagerOptions; }
}
