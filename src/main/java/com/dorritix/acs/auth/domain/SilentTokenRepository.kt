package com.dorritix.acs.auth.domain

import com.github.michaelbull.result.Result
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.domain.model.OAuthToken
import com.dorritix.acs.common.MsTeamsError

/**
 * Takes a token for the signed-in account without asking the person.
 */
interface SilentTokenRepository {
    suspend fun acquireToken(
        account: IAccount,
        scopes: List<String>,
        tenantId: String,
        forceRefresh: Boolean,
    ): Result<OAuthToken, MsTeamsError>
}
