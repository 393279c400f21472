package com.dorritix.common

/**
 * Head-worn device families the app knows; [Environment] picks one from Build.BRAND and
 * Build.MODEL. The order is fixed: callers branch on the ordinals.
 */
enum class DeviceType {
    Arc2,
    Arc3,
    Navigator500,
    Navigator520,
    NavigatorZ1,
    VuzixM400,
    Rokid,
    Other,
}
