/*
 * Mirrors the repository's device code and connect-request codes into this view model's state, and
 * can start the repository's work. The init collectors run in viewModelScope, so every emission
 * replaces one state field. initAddonCodes writes the repository's _deviceCode directly, and that
 * write comes back into state through the first collector.
 */
package com.dorritix.acs.addon

import androidx.lifecycle.viewModelScope
import com.dorritix.common.Loading
import com.dorritix.common.Uninitialized
import kotlinx.coroutines.launch
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class AddonViewModel(
    val addonCodesRepository: AddonCodesRepository,
) : BaseViewModel<AddonState>(AddonState(Uninitialized, emptySet())) {

    init {
        addonCodesRepository.deviceCode
            .onEach { code -> _state.update { it.copy(addonCode = code) } }
            .launchIn(viewModelScope)

        addonCodesRepository.connectRequestCodes
            .onEach { codes -> _state.update { it.copy(connectRequestCodes = codes) } }
            .launchIn(viewModelScope)
    }

    fun initAddonCodes() {
                val repo = addonCodesRepository
                val log = AddonCodesRepository.log

                val currentState = repo._deviceCode.value
                // Only Uninitialized starts work; Loading or any later value just logs a warning,
                // so a repeat call does not launch start again.
                if (currentState != Uninitialized) {
                    log.warn { "Addon codes observation is already initialized" }
                } else {
                    log.debug { "Initializing addon codes observation" }
                    repo._deviceCode.value = Loading

                    // Runs in the repository's scope, not viewModelScope; on failure or
                    // cancellation _deviceCode goes back to Uninitialized, so a later call can
                    // retry.
                    repo.scope.launch {
                        repo.start()
                    }.invokeOnCompletion { error ->
                        if (error != null) repo._deviceCode.value = Uninitialized
                    }
                }
    }
}
