package com.dorritix.acs.call.domain.model

/**
 * Where a call was started from; [value] is its name in a deep link's `source` parameter.
 */
enum class CallSource(val value: String) {
    UserInApp("userInApp"),
    Deeplink("deeplink"),
    Unplug("unplug"),
}
