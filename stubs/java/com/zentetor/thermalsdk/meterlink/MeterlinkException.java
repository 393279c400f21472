// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.meterlink;

public class MeterlinkException extends Exception {
    public final MeterlinkExceptionType type;

    public MeterlinkException(MeterlinkExceptionType type) {
        super(String.valueOf(type));
        this.type = type;
    }
}
