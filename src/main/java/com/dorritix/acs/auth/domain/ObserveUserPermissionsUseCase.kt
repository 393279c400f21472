package com.dorritix.acs.auth.domain

import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.acs.user.domain.model.mapScopesToPermissions
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

/**
 * Observes the user's permissions: those of the granted Graph scopes, plus calling while a valid
 * communication token is held.
 */
class ObserveUserPermissionsUseCase(
    val authSessionRepository: DefaultAuthSessionRepository,
    val communicationTokenRepository: AuthCommunicationTokenRepository,
    val dispatchers: AppDispatchers,
) {
    /**
     * Emits a value derived from the latest auth token and communication token together.
     * combine waits until both state flows have a value, and state flows always hold one.
     * distinctUntilChanged drops repeated results. flowOn moves only the upstream work onto IO.
     */
    fun observe(): Flow<Set<UserPermission>> =
        combine(authSessionRepository.tokenFlow, communicationTokenRepository.tokenFlow) { oauthState, acsTokenState ->
                // Granted permissions: scope permissions plus calling permissions while the ACS token is valid.
                var permissions: Collection<UserPermission> = emptySet()
                if (oauthState != null) {
                    val callingPermissions = mapScopesToPermissions(oauthState.grantedScopes)
                    val callingRequired = PermissionGuardedFeature.Calling.requiredPermissions
                    // An expired ACS token counts the same as a missing one.
                    val hasValidAcsToken = acsTokenState != null && !acsTokenState.isExpired()
                    val permissionStore = if (hasValidAcsToken) callingRequired else null
                    // Without a valid ACS token, permissions is still empty, so only the mapped
                    // scope permissions are returned. With a valid token, the Calling requirements
                    // are added to them.
                    permissions = (permissionStore ?: permissions) union callingPermissions
                }
                permissions as Set<UserPermission>
        }.distinctUntilChanged().flowOn(dispatchers.IO)
}
