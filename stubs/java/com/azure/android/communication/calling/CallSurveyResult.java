// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CallSurveyResult {
    long handle;

    public CallSurveyResult(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static CallSurveyResult getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CallSurveyResult, CallSurveyResult.class, hasAlreadyBeenRetained);
    }
}
