// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/** Error detail a native call hands back with its status. */
class ErrorInfo {
    public int Code;
    public int SubCode;
    public String Message;

    ErrorInfo(int code, int subCode, String message) {
        Code = code;
        SubCode = subCode;
        Message = message;
    }
}
