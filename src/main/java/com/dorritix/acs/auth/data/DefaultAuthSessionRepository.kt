/*
 * Keeps the current OAuth token and the active MSAL account in state flows and silently refreshes
 * the token when it is close to expiry. setToken and reset write the flows directly.
 * getOrRefreshToken reads both flows under a mutex, so concurrent callers run one at a time, and a
 * later caller sees whatever token the earlier one stored. A refresh asks the silent token
 * repository for a forced refresh, using the Graph scopes and tenant id from the config
 * repository. On failure the old token stays in the flow and is returned.
 */
package com.dorritix.acs.auth.data

import com.diamondedge.logging.logging
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.domain.SilentTokenRepository
import com.dorritix.acs.auth.domain.model.OAuthToken
import com.dorritix.acs.auth.domain.model.forceTokenRefreshWindow
import java.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Instant

class DefaultAuthSessionRepository(
    val authConfigRepository: DefaultAuthConfigRepository,
    val silentTokenRepository: SilentTokenRepository
) {

    private companion object {
        private val log = logging()
    }

    private val _tokenFlow = MutableStateFlow<OAuthToken?>(null)
    val tokenFlow = _tokenFlow.asStateFlow()

    private val tokenRefreshMutex = Mutex()

    /**
     * This is internal, so code in the same module can write the signed-in account.
     * getOrRefreshToken can refresh only while this holds a non-null account.
     */
    internal val _activeAccountFlow = MutableStateFlow<IAccount?>(null)
    val activeAccountFlow = _activeAccountFlow.asStateFlow()
    fun getActiveAccount() = activeAccountFlow.value

    /** Keeps the token of a sign-in or a silent acquisition. */
    fun setToken(token: OAuthToken) {
        _tokenFlow.value = token
    }

    /** Forgets the token and the account, as after signing out. */
    fun reset() {
        _tokenFlow.value = null
        _activeAccountFlow.value = null
    }

    /**
     * This returns null when no token is stored, because a null token skips the refresh check
     * entirely.
     */
    suspend fun getOrRefreshToken(): OAuthToken? = tokenRefreshMutex.withLock {
        val lastToken = _tokenFlow.value
        val activeAccount = _activeAccountFlow.value
        // The refresh runs when the token expires at or before now plus forceTokenRefreshWindow,
        // so a token still valid but inside that window is refreshed early.
        if (
            lastToken != null && lastToken.expiresOn <=
            Instant.fromEpochMilliseconds(Clock.systemUTC().millis()) + forceTokenRefreshWindow
        ) {
            if (activeAccount == null) {
                log.d {
                    "Token expired, but no active account found, skipping refresh..."
                }
                // Without an account no refresh is possible, so the expired token is dropped and
                // callers get null rather than a stale token.
                _tokenFlow.value = null
            } else {
                log.i {
                    "Token expired, refreshing..."
                }
                val scopes = authConfigRepository.getGraphApiScopes()
                val tenantId = authConfigRepository.getTenantId()
                silentTokenRepository.acquireToken(
                    activeAccount, scopes, tenantId, true
                ).onSuccess { token ->
                    log.d {
                        "Successfully refreshed token"
                    }
                    // Only a successful result replaces the stored token. A failure is just
                    // logged.
                    _tokenFlow.value = token
                }.onFailure { error ->
                    log.e(error) {
                        "Failed to refresh token, try again later."
                    }
                }
            }
        }

        // This returns the refreshed token, null after the drop above, or the unchanged token,
        // which may be an expired one after a failed refresh.
        _tokenFlow.value
    }
}
