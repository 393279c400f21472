/*
 * Marker type for privacy indicator states, implemented by Hidden and Visible.
 */
package com.dorritix.acs.call.privacy;

public interface PrivacyIndicatorState {
}
