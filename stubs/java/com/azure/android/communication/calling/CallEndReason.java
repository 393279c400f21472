// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CallEndReason {
    long handle;

    public CallEndReason(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static CallEndReason getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CallEndReason, CallEndReason.class, hasAlreadyBeenRetained);
    }

    public int getCode() {
        Out<Integer> code = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_end_reason_get_code(handle, code));
        return code.value;
    }

    public int getSubcode() {
        Out<Integer> subcode = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_end_reason_get_subcode(handle, subcode));
        return subcode.value;
    }
}
