package com.dorritix.acs.auth.data

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Result
import com.microsoft.identity.client.AcquireTokenSilentParameters
import com.microsoft.identity.client.AzureCloudInstance
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.domain.SilentTokenRepository
import com.dorritix.acs.auth.domain.model.OAuthToken
import com.dorritix.acs.common.MsTeamsError
import kotlinx.datetime.toKotlinInstant

class DefaultSilentTokenRepository(val msalAccountApp: MsalAccountApp) : SilentTokenRepository {

    private companion object {
        private val log = logging()
    }

    /**
     * forceRefresh true asks MSAL for a new token instead of one from its cache.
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
                    // The token records the requested scopes, not the scopes MSAL reports as
                    // granted. The expiry is converted from java.util.Date to a kotlinx Instant.
                    OAuthToken(
                        it.expiresOn.toInstant().toKotlinInstant(),
                        scopes,
                        it.accessToken
                    )
                })
                .build()
        )
    }
}
