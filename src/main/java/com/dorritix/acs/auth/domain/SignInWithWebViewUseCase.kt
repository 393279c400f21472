/*
 * Starts interactive sign-in by fetching the Graph API scopes and passing them, with the given
 * Activity, to MsalAccountApp.signInWithWebView. That call's result is returned unchanged.
 */
package com.dorritix.acs.auth.domain

import android.app.Activity
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository

/**
 * Use case that signs in through the MSAL WebView.
 */
internal class SignInWithWebViewUseCase(
    private val msalAccountApp: MsalAccountApp,
    private val authConfigRepository: DefaultAuthConfigRepository,
) {
    suspend fun execute(activity: Activity) = msalAccountApp.signInWithWebView(
        scopes = authConfigRepository.getGraphApiScopes(),
        activity = activity
    )
}
