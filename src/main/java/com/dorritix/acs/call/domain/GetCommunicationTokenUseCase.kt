/*
 * Obtains a communication token for calls, running on the IO dispatcher. With an active account it
 * fetches two OAuth tokens at once, one for the Azure API scopes and one for the Teams identity
 * scopes, and exchanges the pair for a communication token. With no account, or when that flow
 * fails with an admin-consent or service-principal error, it uses the anonymous session token
 * instead. The class keeps no state of its own beyond the injected repositories.
 */
package com.dorritix.acs.call.domain

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.combine
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError
import com.github.michaelbull.result.onSuccess
import com.github.michaelbull.result.orElse
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.auth.domain.SilentTokenRepository
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.domain.model.CommunicationToken
import com.dorritix.acs.common.FeatureLacksServicePrincipal
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.common.MsalAdminConsentRequired
import com.dorritix.acs.common.UnknownError
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class GetCommunicationTokenUseCase(
    private val authSessionRepository: DefaultAuthSessionRepository,
    private val authConfigRepository: DefaultAuthConfigRepository,
    private val communicationTokenRepository: AuthCommunicationTokenRepository,
    private val silentTokenRepository: SilentTokenRepository,
    private val anonymousSessionRepository: DefaultAnonymousSessionRepository,
    private val dispatchers: AppDispatchers,
) {
    /**
     * forceRefresh goes to both silent token requests; it is not passed to the exchange or the
     * anonymous path. Any error that is not an MsTeamsError is wrapped in UnknownError, with the
     * original as its cause.
     */
    suspend fun execute(
        forceRefresh: Boolean
    ): Result<CommunicationToken, MsTeamsError> =
        withContext(dispatchers.IO) {
            authSessionRepository.getActiveAccount()?.let { account ->
                log.debug { "Loading communication token for ${account.id}" }

                // Both async blocks start before either is awaited, so the two token requests run
                // at the same time inside the withContext scope.
                val supportScope = async {
                    silentTokenRepository.acquireToken(
                        account = account,
                        scopes = authConfigRepository.getAzureApiScopes(),
                        tenantId = authConfigRepository.getTenantId(),
                        forceRefresh = forceRefresh
                    )
                        .map { oAuthToken ->
                            oAuthToken.token
                        }
                }

                val teamsScope = async {
                    silentTokenRepository.acquireToken(
                        account = account,
                        scopes = authConfigRepository.getTeamsIdentityScopes(),
                        tenantId = authConfigRepository.getTenantId(),
                        forceRefresh = forceRefresh
                    )
                        .map { oAuthToken ->
                            oAuthToken.token
                        }
                }

                // combine yields the first Err in argument order, so if both requests fail, the
                // support-scope error is the one passed on; the exchange runs only when both
                // succeed.
                combine(supportScope.await(), teamsScope.await())
                    .andThen { result ->
                        val (supportToken, teamsIdentityToken) = result

                        // The argument order matters: the Azure API token goes in as authToken and
                        // the Teams identity token as teamsToken.
                        communicationTokenRepository.exchangeToken(
                            authToken = supportToken,
                            teamsToken = teamsIdentityToken,
                        )
                            .onSuccess { token ->
                                log.debug {
                                    // The expiry is turned into local time in the device's current
                                    // zone only for the log message; the returned token is
                                    // unchanged.
                                    val expires = token.expiresOn.toLocalDateTime(TimeZone.currentSystemDefault())
                                    "Successfully exchanged auth token for communication token, expires on $expires"
                                }
                            }
                    }
                    .orElse { error ->
                        log.error(error) { "Failed to exchange auth token for communication token." }
                        // Missing admin consent or service principal falls back to an anonymous token.
                        if (error is MsalAdminConsentRequired || error is FeatureLacksServicePrincipal) {
                            // The fallback result replaces the error completely, so the caller
                            // cannot tell this token from one issued for a user with no account.
                            log.info { "Defaulting to anonymous communication token." }
                            anonymousSessionRepository.getOrRefreshToken()
                        } else {
                            // Any other failure from token acquisition or the exchange is passed
                            // on unchanged.
                            Err(error)
                        }
                    }
            } ?: run {
                // With no active account, no OAuth request is attempted at all.
                log.debug { "Loading anonymous communication token." }
                anonymousSessionRepository.getOrRefreshToken()
            }
        }.mapError { it as? MsTeamsError ?: UnknownError(cause = it) }

    private companion object {
        private val log = logging()
    }
}
