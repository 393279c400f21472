// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CallingCommunicationException extends RuntimeException {
    private final CallingCommunicationErrors error;
    private int code;
    private int subCode;
    private String message;
    private String requestCorrelationVector;
    private String responseCorrelationVector;

    public CallingCommunicationException(CallingCommunicationErrors error) { this(error, null); }

    public CallingCommunicationException(CallingCommunicationErrors error, String message) {
        super(message);
        this.error = error;
        this.message = message;
    }

    public CallingCommunicationException(CallingCommunicationErrors error, String message, String requestCV, String responseCV) {
        this(error, message);
        this.requestCorrelationVector = requestCV;
        this.responseCorrelationVector = responseCV;
    }

    public CallingCommunicationErrors getErrorCode() { return error; }
    public int getCode() { return code; }
    public int getSubCode() { return subCode; }
    @Override public String getMessage() { return message; }
    public String getRequestCorrelationVector() { return requestCorrelationVector; }
    public String getResponseCorrelationVector() { return responseCorrelationVector; }
    void setCode(int code) { this.code = code; }
    void setSubCode(int subCode) { this.subCode = subCode; }
    void setMessage(String message) { this.message = message; }
}
