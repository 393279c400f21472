package com.sylera.account.model

import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours

/**
 * A gated feature: [key] is its entitlement key, and [gracePeriod] how long it stays granted after
 * the token's entitlements expire. Features compare by concrete type.
 */
sealed class Feature(val key: String, val gracePeriod: Duration, val loginRequirement: LoginRequirement) {

    /**
     * Groups collaboration features and only passes constructor arguments up.
     */
    sealed class Collaborate(key: String, gracePeriod: Duration, loginRequirement: LoginRequirement) :
        Feature(key, gracePeriod, loginRequirement) {
        // Zero grace period; the key string is the feature's identifier.
        data object FreezeFrame : Collaborate("d:freeze_frame", Duration.ZERO, LoginRequirement.None)

        // Zero grace period; the key string is the feature's identifier.
        data object ScreenShare : Collaborate("d:screen_share", Duration.ZERO, LoginRequirement.None)

        // Zero grace period, unlike Advanced's 24 hours; the key string is the feature's
        // identifier.
        data object RemoteAssist : Collaborate("collab.remote_assist", Duration.ZERO, LoginRequirement.None)
    }

    sealed class Ari(key: String, gracePeriod: Duration, loginRequirement: LoginRequirement) :
        Feature(key, gracePeriod, loginRequirement) {
        data object Advanced : Ari("ari.advanced", 24.hours, LoginRequirement.None)
    }

    companion object {
        /**
         * Computed on first access under a lock, then cached for later callers.
         */
        val all: List<Feature> by lazy {
            listOf(Collaborate.FreezeFrame, Collaborate.ScreenShare, Collaborate.RemoteAssist, Ari.Advanced)
        }
    }
}

/** Whether a feature needs a signed-in user; every feature here works without one. */
sealed interface LoginRequirement {
    data object None : LoginRequirement
}
