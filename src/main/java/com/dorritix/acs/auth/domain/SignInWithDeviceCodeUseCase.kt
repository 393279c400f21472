/*
 * Starts device-code sign-in. It fetches the Graph API scopes and passes them to
 * MsalAccountApp.signInWithDeviceCode, with the session repository's setToken as the token
 * callback. The resulting flow is returned.
 */
package com.dorritix.acs.auth.domain

import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import kotlinx.coroutines.flow.flowOn

/**
 * Use case that signs in with the MSAL device code flow.
 */
internal class SignInWithDeviceCodeUseCase(
    private val msalAccountApp: MsalAccountApp,
    private val authConfigRepository: DefaultAuthConfigRepository,
    private val authSessionRepository: DefaultAuthSessionRepository,
) {
    /**
     * Scopes are fetched in this suspending call, and flowOn moves the upstream of the returned
     * flow onto the MSAL dispatcher.
     */
    suspend fun execute() =
        authConfigRepository.getGraphApiScopes().let { scopes ->
            msalAccountApp.signInWithDeviceCode(
                scopes = scopes,
                onTokenReceived = authSessionRepository::setToken
            ).flowOn(msalAccountApp.dispatcher)
        }
}
