package com.dorritix.acs.auth.domain

import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

/**
 * Observes if the user is authorized.
 */
class ObserveIsAuthorizedUseCase(
    val authSessionRepository: DefaultAuthSessionRepository,
    val dispatchers: AppDispatchers,
) {
    fun observe(): Flow<Boolean> =
        combine(authSessionRepository.tokenFlow, authSessionRepository.activeAccountFlow) { oauthState, account ->
            // True when both the OAuth token and the account are present.
            oauthState != null && account != null
        }.distinctUntilChanged().flowOn(dispatchers.IO)
}
