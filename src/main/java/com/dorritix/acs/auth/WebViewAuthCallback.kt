/*
 * Adapts MSAL's web-view AuthenticationCallback to a coroutine continuation, resuming it once per
 * sign-in with a token or an error result, or cancelling it.
 */
package com.dorritix.acs.auth

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.exception.MsalException
import com.dorritix.acs.auth.domain.model.OAuthToken
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.common.NotFound
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class WebViewAuthCallback(
    private val continuation: CancellableContinuation<Result<OAuthToken, MsTeamsError>>,
) : AuthenticationCallback {


    override fun onSuccess(authenticationResult: IAuthenticationResult) {
        log.d { "WebView successfully signed in" }
        continuation.resume(Ok(authenticationResult.toAuthToken()))
    }

    override fun onError(exception: MsalException) {
        log.e(exception){ "Sign in failed." }
        // Every MsalException becomes NotFound(null, null); only the log keeps the exception
        // itself.
        continuation.resume(Err(NotFound(null, null)))
    }

    override fun onCancel() {
        log.w{ "Sign in canceled." }
        // Cancelling rather than resuming makes the awaiting caller see a CancellationException
        // instead of an Err.
        continuation.cancel()
    }

    companion object {
        private val log = MsalAccountApp.log
    }
}
