package com.dorritix.acs.permissions

/**
 * Value pair of the unplug-call setting and the overlay flag.
 */
data class CallOnUnplugInfo(val shouldCallOnUnplug: Boolean, val canOverlay: Boolean)
