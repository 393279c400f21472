package com.dorritix.acs.auth.domain

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.github.michaelbull.result.onSuccess
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.user.domain.model.UserProfile
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.withContext

/**
 * Takes a token for the loaded [account] without asking the person and makes it the session's
 * token; the result carries the profile cached from the account's claims (null when they lack it).
 */
internal suspend fun getCurrentSession(
    account: IAccount,
    userProfile: UserProfile?,
    authConfigRepository: DefaultAuthConfigRepository,
    authSessionRepository: DefaultAuthSessionRepository,
    silentTokenRepository: SilentTokenRepository,
    dispatchers: AppDispatchers,
): Result<UserProfile?, MsTeamsError> = withContext(dispatchers.IO) {
    silentTokenRepository.acquireToken(
        account,
        authConfigRepository.getGraphApiScopes(),
        authConfigRepository.getTenantId(),
        false,
    ).onSuccess { authSessionRepository.setToken(it) }
        .map { userProfile }
}
