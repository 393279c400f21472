// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

public enum DiscoveryErrorCode {
    INTERFACE_NOT_SUPPORTED("Communication interface not supported"),
    INTERNAL_ERROR("Internal discovery error");

    private static final ErrorCategory CATEGORY = new ErrorCategory() {
        @Override
        public String getMessage(int value) {
            return values()[value].message;
        }
    };
    private final String message;

    DiscoveryErrorCode(String message) { this.message = message; }

    public ErrorCode toErrorCode() {
        return CATEGORY.createErrorCode(ordinal());
    }
}
