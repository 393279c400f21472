// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CallSurveyScore {
    long handle;

    public CallSurveyScore(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static CallSurveyScore getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CallSurveyScore, CallSurveyScore.class, hasAlreadyBeenRetained);
    }
}
