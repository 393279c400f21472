package com.dorritix.acs.user.domain

import com.dorritix.acs.user.data.DefaultPresenceRepository
import com.dorritix.acs.user.domain.model.Presence
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.launch

interface PresenceRepository {

    fun setPresenceAsync(
        presence: Presence,
        timeout: Duration = 4.hours
    ) {
        // Only DefaultPresenceRepository may use this default. Any other implementer gets a
        // ClassCastException here.
        this as DefaultPresenceRepository
        presenceJobGuard()
        setPresenceJob = scope.launch {
            setPresenceWithTimeout(presence, timeout)
        }
    }

}
