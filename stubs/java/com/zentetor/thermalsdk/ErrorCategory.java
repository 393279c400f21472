// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk;

/** A family of error values, each with its message. */
public abstract class ErrorCategory {
    public ErrorCode createErrorCode(int value) {
        return new ErrorCode(this, value);
    }

    public abstract String getMessage(int value);
}
