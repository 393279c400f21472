/*
 * Visible privacy indicator state holding whether the microphone is on and whether the screen is
 * shared. It has value equality over both flags, so two states with the same flags are
 * interchangeable.
 */
package com.dorritix.acs.call.privacy;

public final class PrivacyIndicatorState$Visible implements PrivacyIndicatorState {
    public final boolean isMicrophoneOn;
    public final boolean isSharingScreen;

    public PrivacyIndicatorState$Visible(boolean isMicrophoneOn, boolean isSharingScreen) {
        super();
        this.isMicrophoneOn = isMicrophoneOn;
        this.isSharingScreen = isSharingScreen;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrivacyIndicatorState$Visible)) {
            return false;
        }
        PrivacyIndicatorState$Visible that = (PrivacyIndicatorState$Visible) other;
        if (isMicrophoneOn != that.isMicrophoneOn) {
            return false;
        }
        return isSharingScreen == that.isSharingScreen;
    }

    /**
     * Combines both flags as 31 times hash(isMicrophoneOn) plus hash(isSharingScreen). This
     * matches equals, so equal states hash alike.
     */
    public int hashCode() {
        int result = Boolean.hashCode(isMicrophoneOn);
        result = 31 * result + Boolean.hashCode(isSharingScreen);
        return result;
    }

    public String toString() {
        return "Visible(isMicrophoneOn=" + isMicrophoneOn + ", isSharingScreen=" + isSharingScreen + ")";
    }
}
