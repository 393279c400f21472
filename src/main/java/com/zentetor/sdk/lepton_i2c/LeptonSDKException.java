/*
 * Checked exception that carries a LeptonResult. Built from a raw code, it holds null when
 * fromCode finds no match.
 */
package com.zentetor.sdk.lepton_i2c;

public class LeptonSDKException extends Exception {
    
    public final LeptonResult result;
    
    public LeptonSDKException(LeptonResult result) {
        super("Error running SDK command: " + result);
        this.result = result;
    }

    public LeptonSDKException(int nativeResult) {
        // An unknown code gives a null result, so the message ends in "null".
        this(LeptonResult.fromCode(nativeResult));
    }
    
    public String toString() {
        return "LeptonSDKException(" + result +")";
    } 
}
