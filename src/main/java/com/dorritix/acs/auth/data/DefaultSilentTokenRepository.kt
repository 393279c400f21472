/*
 * Gets an access token from MSAL without user interaction and turns the outcome into the app's
 * OAuthToken or an MsTeamsError. acquireToken passes msalAccountApp.execute a lambda that gets the
 * MSAL app and a cancellable continuation. That lambda starts acquireTokenSilentAsync against the
 * public Azure cloud authority for the given tenant. The callback built by callbackMs resumes that
 * continuation with the mapped token or the error. MsalUiRequiredException becomes
 * MsalInteractiveLoginRequired, and every other MsalException becomes MsalError.
 */
package com.dorritix.acs.auth.data

import com.diamondedge.logging.logging
import com.diamondedge.logging.KmLog
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalException
import com.microsoft.identity.client.exception.MsalUiRequiredException
import com.dorritix.acs.common.MsalError
import com.dorritix.acs.common.MsalInteractiveLoginRequired
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import com.microsoft.identity.client.AcquireTokenSilentParameters
import com.microsoft.identity.client.AzureCloudInstance
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.domain.SilentTokenRepository
import com.dorritix.acs.auth.domain.model.OAuthToken
import com.dorritix.acs.common.MsTeamsError
import kotlinx.datetime.Instant

class DefaultSilentTokenRepository(val msalAccountApp: MsalAccountApp) : SilentTokenRepository {

    private companion object {
        private val log = logging()
    }

    /**
     * This suspends until the MSAL callback resumes the continuation. With forceRefresh true, MSAL
     * skips its cached token and asks the authority for a new one.
     */
    override suspend fun acquireToken(
        account: IAccount,
        scopes: List<String>,
        tenantId: String,
        forceRefresh: Boolean
    ): Result<OAuthToken, MsTeamsError> = msalAccountApp.execute { app, callback ->
        app.acquireTokenSilentAsync(
            AcquireTokenSilentParameters.Builder()
                .withScopes(scopes)
                .fromAuthority(AzureCloudInstance.AzurePublic, tenantId)
                .forAccount(account)
                .forceRefresh(forceRefresh)
                .withCallback(callback.callbackMs(log) {
                    // grantedScopes records the requested scopes, not scopes reported by MSAL.
                    // expiresOn is converted from the Date's epoch milliseconds, so a Date of 1000
                    // ms becomes Instant 1000 ms.
                    OAuthToken(
                        token = it.accessToken,
                        tenantId = it.tenantId,
                        grantedScopes = scopes,
                        expiresOn = Instant.fromEpochMilliseconds(it.expiresOn.time),
                    )
                })
                .build()
        )
    }
}

/**
 * An MSAL callback that resumes this continuation once: with [map] of the result, or with the
 * error (a grant that needs the person again asks for an interactive sign-in).
 */
internal fun <T> CancellableContinuation<Result<T, MsTeamsError>>.callbackMs(
    log: KmLog,
    map: (IAuthenticationResult) -> T,
) = object : SilentAuthenticationCallback {
    override fun onSuccess(authenticationResult: IAuthenticationResult) {
        // If the continuation is no longer active, because it was cancelled or already resumed,
        // the result is dropped instead of resuming it a second time.
        if (isActive) resume(Ok(map(authenticationResult)))
    }

    override fun onError(exception: MsalException) {
        // Every failure is logged here, including those that will be turned into an interactive
        // sign-in request.
        log.e(exception) { "Silent token acquisition failed: ${exception.errorCode}" }
        // A UI-required exception means the silent path cannot finish, so it becomes
        // MsalInteractiveLoginRequired, carrying the exception's message and the exception itself.
        val error = if (exception is MsalUiRequiredException) {
            MsalInteractiveLoginRequired(exception.message, exception)
        } else {
            MsalError(exception)
        }
        if (isActive) resume(Err(error))
    }
}
