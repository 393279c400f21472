package com.dorritix.statusbar.network

enum class ConnectionType {
    NONE,
    WIFI,
    ETHERNET,
}

/**
 * Bars of the Wi-Fi icon (1..3; strengths 0 and 1 share one bar), or null when not on Wi-Fi.
 */
val NetworkState.wifiBars: Int?
    get() = if (connectionType == ConnectionType.WIFI && wifiStrength in 0..3) wifiStrength.coerceAtLeast(1) else null
