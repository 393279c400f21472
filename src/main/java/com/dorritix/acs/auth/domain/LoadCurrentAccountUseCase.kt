/*
 * Loads the MSAL account that is signed in, on the IO dispatcher, by adapting MSAL's callback to
 * the continuation that MsalAccountApp.execute supplies. A loaded account is published to the
 * session repository, its claims may become a cached user profile, and it is reported to tracking.
 * The session is then resolved in a child coroutine, and the continuation is resumed with that
 * result. A null account or an MSAL error resumes with NotFound instead, and every resume first
 * checks isCompleted.
 */
package com.dorritix.acs.auth.domain

import com.datadog.android.Datadog
import com.datadog.android.rum.RumActionType
import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.tracking.initStaticExtraData
import com.dorritix.acs.tracking.monitor
import com.dorritix.acs.tracking.log as trackingLog
import com.dorritix.acs.user.data.DefaultUserRepository
import com.dorritix.acs.user.domain.PresenceRepository
import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.acs.user.domain.model.UserProfile
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Use case that loads the current MSAL account, caches its profile and reports it to tracking.
 */
internal class LoadCurrentAccountUseCase(
    private val msalAccountApp: MsalAccountApp,
    private val silentTokenRepository: SilentTokenRepository,
    private val authConfigRepository: DefaultAuthConfigRepository,
    private val authSessionRepository: DefaultAuthSessionRepository,
    private val userRepository: DefaultUserRepository,
    private val presenceRepository: PresenceRepository,
    private val dispatchers: AppDispatchers,
) {

    /**
     * The result is whatever the continuation is resumed with: Err(NotFound) or the result of
     * getCurrentSession.
     */
    suspend fun execute() = withContext(dispatchers.IO) {
        msalAccountApp.execute { msalApp, continuation ->
            msalApp.getCurrentAccountAsync(object : ISingleAccountPublicClientApplication.CurrentAccountCallback {
                override fun onAccountChanged(priorAccount: IAccount?, currentAccount: IAccount?) {
                    log.w { "Account was changed from $priorAccount to $currentAccount" }
                    // The user repository is reset only when the ids differ; a change from null to
                    // an account with an id counts, while two accounts with the same id do not.
                    if (currentAccount?.id != priorAccount?.id) userRepository.reset()
                }

                override fun onAccountLoaded(activeAccount: IAccount?) {
                    log.d { "Account ${activeAccount?.username} loaded." }

                    // This runs before the null check, so a null account also clears the active
                    // account for collectors of the flow.
                    authSessionRepository._activeAccountFlow.value = activeAccount

                    // With no account, presence becomes AWAY and the caller gets NotFound; no
                    // tracking or session lookup happens.
                    if (activeAccount == null) {
                        presenceRepository.setPresenceAsync(
                            presence = Presence.AWAY
                        )
                        if (!continuation.isCompleted) continuation.resume(Err(NotFound(null, null)))
                        return
                    }

                    // A profile is only cached when both the user name and the display name are present in the claims
                    val cachedAccount = activeAccount.claims?.let { claims ->
                        val username = claims["preferred_username"] as? String ?: return@let null
                        // If either claim is missing or is not a String, cachedAccount is null and
                        // the earlier cached profile is left untouched.
                        val name = claims["name"] as? String ?: return@let null
                        UserProfile(username, name, null)
                    }?.also {
                        DefaultUserRepository.log.d { "Set cached account based on MSAL acc $it}" }
                        userRepository._cachedUserProfile.value = it
                    }

                    // DOMAIN is reported as an empty string when no profile could be built from
                    // the claims.
                    val domain = cachedAccount?.domain ?: ""

                    val attributes = mapOf("DOMAIN" to domain, "USER_ID" to activeAccount.id)
                    trackingLog.d { "Datadog action Account Loaded, attrs: $attributes" }
                    monitor.addAction(
                        RumActionType.CUSTOM,
                        "Account Loaded",
                        attributes + ("action.target.title" to "Account Loaded")
                    )

                    Datadog.setUserInfo(
                        id = activeAccount.id,
                        extraInfo = mapOf("DOMAIN" to domain)
                    )
                    initStaticExtraData()

                    // getCurrentSession suspends, so it cannot run inside the MSAL callback;
                    // launching in the withContext scope ties it to execute, which waits for it
                    // and cancels it with the caller.
                    this@withContext.launch {
                        // userProfile may be null here when the claims lacked a user name or
                        // display name.
                        val result = getCurrentSession(
                            account = activeAccount,
                            userProfile = cachedAccount,
                            authConfigRepository = authConfigRepository,
                            authSessionRepository = authSessionRepository,
                            silentTokenRepository = silentTokenRepository,
                            dispatchers = dispatchers
                        )
                        if (!continuation.isCompleted) continuation.resume(result)
                    }
                }

                // Failures are reported like a missing account, but presence is not changed.
                override fun onError(exception: MsalException) {
                    log.e(exception) { "Failed to get current account" }
                    if (!continuation.isCompleted) continuation.resume(Err(NotFound(null, null)))
                }
            })
        }
    }

    companion object {
        private val log = logging()
    }
}
