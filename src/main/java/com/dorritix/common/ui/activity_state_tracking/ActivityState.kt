package com.dorritix.common.ui.activity_state_tracking

/**
 * Base of the activity lifecycle states, from NotCreated through Destroyed.
 */
sealed class ActivityState {
    data object NotCreated : ActivityState()

    data object Created : ActivityState()

    data object Started : ActivityState()

    data object Resumed : ActivityState()

    /**
     * equals compares the flags one by one, and hashCode mixes them with 31, so equal flags give
     * equal hashes.
     */
    data class Paused(val isRecreating: Boolean, val isFinishing: Boolean, val isNavigating: Boolean) : ActivityState()

    /**
     * equals compares all three flags, and hashCode mixes them with 31, so instances with equal
     * flags match.
     */
    data class Stopped(val isRecreating: Boolean, val isFinishing: Boolean, val isNavigating: Boolean) : ActivityState()

    /**
     * equals and hashCode cover all three flags, so instances with equal flags are
     * interchangeable.
     */
    data class Destroyed(val isRecreating: Boolean, val isFinishing: Boolean, val isNavigating: Boolean) : ActivityState()
}
