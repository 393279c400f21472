/*
 * Singleton state for a hidden privacy indicator. equals accepts any instance of the class and
 * hashCode is a fixed constant, so all instances compare and hash alike.
 */
package com.dorritix.acs.call.privacy;

public final class PrivacyIndicatorState$Hidden implements PrivacyIndicatorState {
    public static final PrivacyIndicatorState$Hidden INSTANCE;

    static {
        PrivacyIndicatorState$Hidden hidden = new PrivacyIndicatorState$Hidden();
        INSTANCE = hidden;
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof PrivacyIndicatorState$Hidden;
    }

    public int hashCode() {
        return 1744880899;
    }

    public String toString() {
        return "Hidden";
    }
}
