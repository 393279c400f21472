package com.dorritix.acs.call.privacy

/**
 * The states that render handles: Hidden, or Visible with what the call is using.
 */
sealed interface PrivacyIndicatorState {
    /** Every Hidden is equal, so render's equals check matches any instance. */
    data object Hidden : PrivacyIndicatorState

    /** Value equality on both flags. */
    data class Visible(val isMicrophoneOn: Boolean, val isSharingScreen: Boolean) : PrivacyIndicatorState
}
