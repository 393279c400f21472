package com.dorritix.acs.auth.data

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.dorritix.acs.addon.AddonJwtRepository
import com.dorritix.acs.call.domain.model.CommunicationToken
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.common.data.bodyOrError
import com.dorritix.coroutines.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

/**
 * Manages caching and delegation to the Add-On backend to retrieve a [CommunicationToken.ACS] for
 * anonymous (unauthenticated) Microsoft Teams sessions.
 *
 * Tokens are expected to remain valid for up to **24 hours**. When a cached token expires, the
 * [getOrRefreshToken] flow automatically calls the Add-On backend API to obtain a fresh token.
 *
 * Calling [clearToken] will reset the cache.
 */
class DefaultAnonymousSessionRepository(
    val addonJwtRepository: AddonJwtRepository,
    val client: HttpClient,
    val authConfigRepository: DefaultAuthConfigRepository,
    val dispatchers: AppDispatchers,
) {
    /**
     * Serialises the cache check and the refresh, so concurrent callers trigger at most one
     * backend request and later callers reuse its token.
     */
    private val mutex = Mutex()

    /**
     * The cached anonymous token returned from the Add-On backend, if any.
     */
    private val _token = MutableStateFlow<CommunicationToken.ACS?>(null)

    /**
     * Clears any cached anonymous tokens from the repository.
     */
    suspend fun clearToken(): Unit =
        // 1. Lock the mutex
        mutex.withLock {
            // 2. Reset the token
            _token.value = null
        }

    /**
     * Retrieves the cached anonymous session token or refreshes it from the Add-On Backend if
     * expired.
     *
     * @return A [Result] containing a valid [CommunicationToken.ACS], or a [MsTeamsError]
     *   describing refresh/retrieval failures.
     */
    suspend fun getOrRefreshToken(): Result<CommunicationToken.ACS, Throwable> =
        // 1. Launch on IO
        withContext(dispatchers.IO) {
            // The lock is held across the network call; other callers and clearToken wait until
            // the refresh finishes.
            mutex.withLock {
                // Both an empty cache and an expired token fall through to a refresh. Expiry is
                // set locally to 24 hours after receipt, not read from the token.
                _token.value?.let { token ->
                    if (!token.isExpired()) {
                        // The early return still releases the lock, because withLock unlocks in a
                        // finally block.
                        return@withContext Ok(token)
                    }
                }

                // 2. Get Add-On JWT
                val addonJwt = addonJwtRepository.getOrCreateJwt()

                // 3. Create and execute API request; transport failures are wrapped, cancellation is rethrown
                val response =
                    try {
                        // Wrapping lets transport errors reach bodyOrError as a failed
                        // kotlin.Result instead of escaping as exceptions.
                        kotlin.Result.success(
                            client.post("${authConfigRepository.getAddonBackendUrl()}/api/provisioned/acsToken") {
                                bearerAuth(addonJwt)
                            }
                        )
                    } catch (e: CancellationException) {
                        // Without this rethrow, the Throwable catch would turn coroutine
                        // cancellation into an ordinary error result.
                        throw e
                    } catch (e: Throwable) {
                        // After a failure the cache is left untouched, so an expired token stays
                        // cached until the next successful refresh.
                        kotlin.Result.failure(e)
                    }

                // 4. Parse response
                val result = response.bodyOrError(DorriTixTokenResponse.serializer())

                // 5. Handle API Response success
                result
                    .onSuccess { tokenResponse ->
                        log.d { "Received anonymous ACS token for user ${tokenResponse.userId}" }
                    }
                    // 6. Log API Response failure
                    .onFailure { error -> log.e(error) { "Failed to get anonymous token" } }

                // 7. Persist API Response and return to caller
                return@withContext result
                    .map { tokenResponse ->
                        CommunicationToken.ACS(
                            token = tokenResponse.token,
                            // Anonymous tokens are valid for 24 hours
                            expiresOn = Clock.System.now() + 24.hours
                        )
                    }
                    .onSuccess { acs -> _token.value = acs }
            }
        }

    private companion object {
        private val log = logging()
    }
}
