/*
 * Mirrors the presence from the repository's presence flow into the screen state, which starts as
 * away until the flow first emits.
 */
package com.dorritix.acs.user.ui

import androidx.lifecycle.viewModelScope
import com.diamondedge.logging.logging
import com.dorritix.acs.user.domain.PresenceRepository
import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class TeamsViewModel(
    val presenceRepository: PresenceRepository,
) : BaseViewModel<TeamsState>(TeamsState(Presence.AWAY)) {

    companion object {
        private val log = logging()
    }

    init {
        // Runs in viewModelScope, so collection ends when the view model is cleared; update copies
        // only the presence field and keeps the rest of the state.
        presenceRepository.presence.onEach { duration ->
            _state.update { it.copy(presence = duration.presence) }
        }.launchIn(viewModelScope)
    }
}
