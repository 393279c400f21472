package com.dorritix.environmentbridge

/**
 * The resolved environment and the config values read under it.
 */
data class EnvironmentSnapshot(
    val environment: Environment,
    // Config maps compare by their entries, so insertion order does not affect equality.
    val config: Map<String, String>,
)
