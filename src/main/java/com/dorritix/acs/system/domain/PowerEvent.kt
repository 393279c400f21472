package com.dorritix.acs.system.domain

/**
 * A power connection or disconnection reported by the device agent.
 */
sealed interface PowerEvent {
    /**
     * Stateless marker for a power connection. It has one shared instance and is equal to any other
     * Plugged by type.
     */
    data object Plugged : PowerEvent

    /**
     * Stateless marker for a power disconnection. Equality is by type only.
     */
    data object Unplugged : PowerEvent
}
