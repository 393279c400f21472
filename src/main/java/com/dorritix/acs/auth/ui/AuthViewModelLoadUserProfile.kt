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
        val result = model.loadMsalAppUseCase.execute()
        if(result.isOk) {
          model.loadAccountInternal()
        }
        if(result.isErr) {
          model.setUserProfileResult(Fail(result.error))
        }
      }
      else -> {
        // Waiting for the running current-user load first lets the null check below see its
        // outcome, so a found account skips device code sign-in.
        model.loadCurrentUserJob?.join()
        if(model.currentState.userProfile.value == null) {
          scope.launch { model.onDeviceCodeFlowStarted() }
          model._state.update {
            it.copy(deviceCodeFlowInfo = Loading)
          }
          // Each emitted code info replaces the state as Success. An error goes to
          // onDeviceCodeFlowError and ends the flow normally, so the account load below still
          // runs.
          model.signInWithDeviceCodeUseCase.execute().onEach { deviceCodeInfo ->
            model._state.update {
              it.copy(deviceCodeFlowInfo = Success(deviceCodeInfo))
            }
          }.catch { error -> model.onDeviceCodeFlowError(error) }
              .collect()
          model.loadAccountInternal()
        }
      }
    }
  }
}
