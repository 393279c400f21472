package com.dorritix.acs.call.domain.model

/**
 * Where a started call came from; a deeplink names it by [value] in its `source` parameter.
 */
enum class CallSource(val value: String) {
    UserInApp("userInApp"),
    Deeplink("deeplink"),
}
