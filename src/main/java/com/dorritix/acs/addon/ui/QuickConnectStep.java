/*
 * Immutable value pairing an int text value with a string test tag; equality, hashing and toString
 * all use both fields.
 */
package com.dorritix.acs.addon.ui;

public final class QuickConnectStep {
    public final int text;
    public final String testTag;

    public QuickConnectStep(int text, String testTag) {
        this.text = text;
        this.testTag = testTag;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof QuickConnectStep) {
                QuickConnectStep quickConnectStep = (QuickConnectStep) obj;
                // A null testTag on this object would throw a NullPointerException here.
                if (this.text != quickConnectStep.text || !this.testTag.equals(quickConnectStep.testTag)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Integer.hashCode returns the int itself, so text 2 with a tag hash of 100 gives 2*31+100
        // = 162.
        return this.testTag.hashCode() + (Integer.hashCode(this.text) * 31);
    }

    public final String toString() {
        return "QuickConnectStep(text=" + this.text + ", testTag=" + this.testTag + ")";
    }
}
