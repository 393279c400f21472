// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;
import java.util.ArrayList;
import java.util.List;

/** Errors made from exception messages: each message gets its own code. */
final class ExceptionErrorCategory extends ErrorCategory {
    private static ExceptionErrorCategory singletonInstance;
    private final List<String> messages = new ArrayList<>();

    private ExceptionErrorCategory() {}

    public static synchronized ExceptionErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new ExceptionErrorCategory();
        }
        return singletonInstance;
    }

    public synchronized ErrorCode createErrorCode(String message) {
        int code = messages.indexOf(message);
        if (code < 0) {
            messages.add(message);
            code = messages.size() - 1;
        }
        return createErrorCode(code);
    }

    @Override
    public synchronized String getMessage(int value) {
        return value >= 0 && value < messages.size() ? messages.get(value) : "Unknown error";
    }
}
