/*
 * Tracks the user's presence locally and pushes presence changes to a remote HTTP endpoint,
 * retrying until the server accepts them. eventuallySetRemotePresence loops over
 * setRemotePresence, which reads the token and active account from the session repository, posts a
 * JSON body and, only on HTTP 200, publishes the new value to the presence StateFlow. reset
 * cancels any active setPresenceJob and restores the default of AWAY for four hours.
 */
package com.dorritix.acs.user.data

import com.diamondedge.logging.logging
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.user.domain.PresenceRepository
import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.acs.user.domain.model.PresenceWithExpirationDuration
import com.dorritix.coroutines.AppDispatchers

import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

import java.util.concurrent.CancellationException

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

class DefaultPresenceRepository(
    private val client: HttpClient,
    private val authConfigRepository: DefaultAuthConfigRepository,
    private val authSessionRepository: DefaultAuthSessionRepository,
    dispatchers: AppDispatchers
) : PresenceRepository {

    companion object {
        private val log = logging()
    }

    /**
     * Only read by presenceJobGuard, which cancels it while it is still active.
     */
    internal var setPresenceJob: Job? = null
    internal val scope = CoroutineScope(dispatchers.IO)

    /**
     * Starts as AWAY expiring after four hours, the same value reset restores; afterwards it
     * changes only to values the server answered with 200.
     */
    private val _presence =
        MutableStateFlow(PresenceWithExpirationDuration(Presence.AWAY, 4.toDuration(DurationUnit.HOURS)))
    override val presence = _presence.asStateFlow()

    override suspend fun eventuallySetRemotePresence(
        presence: Presence,
        expirationDuration: Duration
    ) {
        val presenceWithExpDuration =
            PresenceWithExpirationDuration(presence, expirationDuration)

        // Retry until the presence is set, waiting after every attempt
        do {
            // There is no attempt limit: with no token or no active account every attempt fails,
            // so the loop keeps retrying every five seconds until the calling coroutine is
            // cancelled, which makes delay throw.
            val success = setRemotePresence(presenceWithExpDuration)
            if (!success) delay(5.toDuration(DurationUnit.SECONDS))
        } while (!success)
    }

    /** Sets the presence at the server, for [maxWait] there. */
    suspend fun setPresence(
        presence: Presence,
        maxWait: Duration
    ) {
        eventuallySetRemotePresence(presence, maxWait)
    }

    /** Stops an ongoing update and forgets the presence, as after signing out. */
    override fun reset() {
        presenceJobGuard()
        _presence.value = PresenceWithExpirationDuration(Presence.AWAY, 4.toDuration(DurationUnit.HOURS))
    }

    fun presenceJobGuard() {
        // A null job or one that has already finished or been cancelled is left alone, so calling
        // this repeatedly is harmless.
        if (setPresenceJob?.isActive == true) {
            log.w { "Cancelling the ongoing presence setting" }
            setPresenceJob?.cancel()
        }
    }

    /**
     * Returns false without sending anything when the token or the active account is missing.
     */
    private suspend fun setRemotePresence(presence: PresenceWithExpirationDuration): Boolean {
        log.d { "Request to set presence to ${presence.presence} for duration ${presence.expirationDuration}" }

        val token = authSessionRepository.getOrRefreshToken() ?: run {
            log.w { "No token set" }
            return false
        }

        val myActiveAccount = authSessionRepository.getActiveAccount() ?: run {
            log.w { "No active account" }
            return false
        }

        log.d { "Necessary info present, going on with the request" }

        val applicationId = authConfigRepository.getApplicationId()

        val body = PresenceRequestBody(
            sessionId = applicationId,
            availability = presence.presence.availability,
            activity = presence.presence.activity,
            expirationDuration = presence.expirationDuration.toIsoString()
        )

        // Cancellation is rethrown, any other failure is kept in the result
        val result = try {
            Result.success(
                client.post("${authConfigRepository.getGraphUrl()}/users/${myActiveAccount.id}/presence/setPresence") {
                    bearerAuth(token.token)
                    setBody(Json.encodeToString(PresenceRequestBody.serializer(), body))
                }
            )
        } catch (e: CancellationException) {
            // Rethrowing lets a cancelled caller stop the retry loop instead of this counting as a
            // failed attempt and being retried.
            throw e
        } catch (t: Throwable) {
            Result.failure(t)
        }

        result.exceptionOrNull()?.let { t -> log.e(t) { "Failed to set presence" } }
        val response = result.getOrNull()
        // Only exactly 200 counts as success; any other status, or a null response after an
        // exception, makes this false.
        val succeeded = response?.status == HttpStatusCode.OK

        if (succeeded) {
            log.i { "Presence set successfully to $presence" }
            _presence.value = presence
        } else if (response != null) {
            log.w { "Failed to set presence: status = ${response.status}" }
        }

        return succeeded
    }
}
