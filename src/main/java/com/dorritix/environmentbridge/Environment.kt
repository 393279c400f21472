package com.dorritix.environmentbridge

/**
 * The backend environments the account service can be set to; [id] is the value of the
 * provider's `environment_id` extra.
 */
enum class Environment(val id: String) {
    Production("production"),
    Staging("staging"),
    Development("development"),
}
