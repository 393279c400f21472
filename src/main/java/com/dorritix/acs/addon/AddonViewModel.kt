package com.dorritix.acs.addon

import androidx.lifecycle.viewModelScope
import com.dorritix.common.Uninitialized
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

/**
 * State starts with an Uninitialized device code and no request codes until the repository emits.
 */
class AddonViewModel(
    val addonCodesRepository: AddonCodesRepository,
) : BaseViewModel<AddonState>(AddonState(Uninitialized, emptySet())) {

    /**
     * Each collector atomically replaces only its own field, so the two never overwrite each
     * other; both stop when viewModelScope is cancelled.
     */
    init {
        addonCodesRepository.deviceCode
            .onEach { code -> _state.update { it.copy(deviceCode = code) } }
            .launchIn(viewModelScope)

        addonCodesRepository.connectRequestCodes
            .onEach { codes -> _state.update { it.copy(connectRequestCodes = codes) } }
            .launchIn(viewModelScope)
    }
}
