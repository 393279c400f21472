// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/** Builds the SDK's exceptions for errors raised on the Java side, tagged by sub-code. */
class ErrorReporting {
    static CallingCommunicationException getExceptionBySubCode(CallingCommunicationErrors error, int subCode) {
        CallingCommunicationException exception = new CallingCommunicationException(error, "Error sub-code " + subCode);
        exception.setSubCode(subCode);
        return exception;
    }

    static RuntimeException getExceptionBySubCode(int subCode) {
        return getExceptionBySubCode(CallingCommunicationErrors.NONE, subCode);
    }

    static <T extends Throwable> T getCauseBySubCode(Class<T> type, int subCode, String message) {
        try {
            return type.getConstructor(String.class).newInstance(message + " (sub-code " + subCode + ")");
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
