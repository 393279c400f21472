/*
 * Writes a permission set into the auth view state, logs it, and reports it to Datadog RUM as a
 * custom "User Permissions" action whose attributes carry the set.
 */
package com.dorritix.acs.auth.ui

import com.datadog.android.rum.RumActionType
import com.dorritix.acs.tracking.log as trackingLog
import com.dorritix.acs.tracking.monitor
import kotlinx.coroutines.flow.update

// Stores the user's permissions in the view state and reports them as a custom RUM action.
internal class UserPermissionsUpdater(
  private val model: AuthViewModel,
): suspend (Set<UserPermission>) -> Unit {

  override suspend fun invoke(permissions: Set<UserPermission>) {
    // The whole set is replaced, not merged, so an empty set clears any earlier permissions.
    model._state.update { it.copy(userPermissions = permissions) }
    AuthViewModel.log.i { "User permissions: $permissions" }

    val attributes = mapOf("PERMISSIONS" to permissions)
    trackingLog.d { "Datadog action User Permissions, attrs: $attributes" }
    // A LinkedHashMap keeps insertion order, so the title entry comes before PERMISSIONS.
    val rumAttributes = LinkedHashMap<String, Any?>()
    rumAttributes["action.target.title"] = "User Permissions"
    rumAttributes.putAll(attributes)
    monitor.addAction(RumActionType.CUSTOM, "User Permissions", rumAttributes)
  }
}
