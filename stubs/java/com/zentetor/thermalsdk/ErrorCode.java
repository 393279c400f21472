// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk;

import java.util.Objects;

/** An error value within an error category; equal when category and code match. */
public final class ErrorCode {
    private final ErrorCategory category;
    private final int code;

    public ErrorCode(ErrorCategory category, int code) {
        this.category = category;
        this.code = code;
    }

    public ErrorCategory getCategory() { return category; }

    public int getCode() { return code; }

    public String getMessage() { return category == null ? "OK" : category.getMessage(code); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ErrorCode)) return false;
        ErrorCode that = (ErrorCode) o;
        return code == that.code && Objects.equals(cat(category), cat(that.category));
    }

    private static Object cat(ErrorCategory c) { return c == null ? null : c.getClass(); }

    @Override
    public int hashCode() { return Objects.hash(cat(category), code); }

    @Override
    public String toString() {
        return "ErrorCode{" + (category == null ? "" : category.getClass().getSimpleName() + ", ") + code + ": " + getMessage() + "}";
    }
}
