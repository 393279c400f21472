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
    // Moved to AuthViewModel.updateUserPermissions.
  }
}
