/*
 * Sends byte payloads through a native method, passing along the stored native pointer.
 */
package com.solvanor.android.data;

public class DataSender {
    private DataSender() {
    }
    
    synchronized private void setNativePtr(long ptr) {
        this.nativePtr = ptr;
    }
    /**
     * Shares the instance lock with setNativePtr, so the pointer cannot change mid-call.
     */
    synchronized public int sendData(byte[] data, int cid, int[] params, int queue){
        return nativeSendData(nativePtr, data,cid,params,queue);
    }

    private native int nativeSendData(long nativePtr, byte[] data, int cid, int[] params, int queue);

    private long nativePtr;
}
