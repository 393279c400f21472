/*
 * Keeps the user screen state current from two flows started in init, the repository's profile
 * flow and call-agent readiness, and runs sign-out. Each update goes through _state.update with
 * copy, so the two collectors change only their own field and never overwrite each other's. A null
 * profile maps back to Loading, so the screen keeps loading until a profile arrives. Sign-out is
 * guarded by a flag that is set before the use case is launched and cleared after it returns.
 */
package com.dorritix.acs.user.ui

import androidx.lifecycle.viewModelScope
import com.diamondedge.logging.logging
import com.dorritix.acs.auth.domain.SignOutUseCase
import com.dorritix.acs.user.data.DefaultUserRepository
import com.dorritix.acs.user.domain.ObserveCallAgentReadiness
import com.dorritix.common.Loading
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserViewModel(
    val userRepository: DefaultUserRepository,
    val signOutUseCase: SignOutUseCase,
    readiness: ObserveCallAgentReadiness,
) : BaseViewModel<UserViewState>(UserViewState(
        userProfile = Uninitialized,
        isCallAgentReady = false,
        isSigningOutInProgress = false
    )) {

    companion object {
        val log = logging()
    }

    init {
        log.debug {  "Loading the user state" }

        // Load user profile
        viewModelScope.launch {
            // Set before collecting, so the state leaves Uninitialized even if the repository has
            // not emitted yet.
            _state.update {
                it.copy(userProfile = Loading)
            }
            userRepository.userProfile
                .collect { profile ->
                    if (profile != null) {
                        _state.update {
                            it.copy(userProfile = Success(profile))
                        }
                    } else {
                        // A null emission, for example after sign-out, returns to Loading rather
                        // than keeping the old profile.
                        _state.update {
                            it.copy(userProfile = Loading)
                        }
                    }
                }
        }

        // Observe call agent readiness while the view model is alive
        readiness.observe()
            .onEach { ready -> _state.update { it.copy(isCallAgentReady = ready) } }
            .onStart {
                // Readiness reads false until observe emits its first value.
                _state.update {
                    it.copy(isCallAgentReady = false)
                }
            }
            .launchIn(viewModelScope)
    }

    fun signOut() {
        val currentState = this.currentState
        // A repeat call while sign-out runs is ignored, because the flag is set synchronously
        // before the coroutine launches.
        if (currentState.isSigningOutInProgress) {
            log.debug { "Already signing out" }
        } else {
            log.info { "Signing out..." }
            _state.update { state -> state.copy(isSigningOutInProgress = true) }
            viewModelScope.launch {
                signOutUser()
            }
        }
    }

    private suspend fun signOutUser() {
        signOutUseCase.execute()
        // Cleared only after execute returns, so another sign-out can then start.
        _state.update {
            it.copy(isSigningOutInProgress = false)
        }
    }
}
