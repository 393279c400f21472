/*
 * Picks one of two sign-in paths by classId: mode 0 loads the MSAL app and then the account, and
 * any other mode runs device code sign-in only when no profile is loaded.
 */
package com.dorritix.acs.auth.ui

import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// classId 0 loads the MSAL app and then the account; any other classId runs the device code sign-in.
internal class AuthViewModelLoadUserProfile(
  private val model: AuthViewModel,
  private val classId: Int,
): suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    when(classId) {
      0 -> {
        // Moved to AuthViewModel.fetchUserProfile.
      }
      else -> {
        // Moved to AuthViewModel.signInWithDeviceCode.
      }
    }
  }
}
