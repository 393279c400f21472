package com.dorritix.acs.user.domain

import com.dorritix.acs.user.data.DefaultPresenceRepository
import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.acs.user.domain.model.PresenceWithExpirationDuration
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

interface PresenceRepository {

    /** The presence last confirmed by the server. */
    val presence: StateFlow<PresenceWithExpirationDuration>

    /** Sets the presence at the server, retrying until it is accepted. */
    suspend fun eventuallySetRemotePresence(presence: Presence, expirationDuration: Duration)

    fun reset()

    fun setPresenceAsync(
        presence: Presence,
        timeout: Duration = 4.hours
    ) {
        // Only DefaultPresenceRepository may use this default. Any other implementer gets a
        // ClassCastException here.
        this as DefaultPresenceRepository
        presenceJobGuard()
        setPresenceJob = scope.launch {
            setPresence(presence, timeout)
        }
    }

}
