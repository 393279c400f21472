package com.dorritix.acs.join

import androidx.core.content.edit
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.join.domain.model.GuestName
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.flow.update

class GuestNameViewModel(
    val repository: GuestNameRepository,
) : BaseViewModel<GuestNameState>(
    // The display name is read once, here; a later change in the repository doesn't reach this
    // state.
    GuestNameState(repository.getDisplayName(), "", false)
) {

    fun startEditing() {
        // Editing starts with the draft set to the current name.
        _state.update { it.copy(draft = it.name, isEditing = true) }
    }

    fun onNameChanged(draft: String) {
        _state.update { it.copy(draft = draft) }
    }

    fun save() {
                    val repository = this.repository
                    val state = _state
                    val current = currentState
                    // Saving outside edit mode does nothing.
                    if (!current.isEditing) return
                    val trimmed = GuestName.fromText(current.draft)
                    if (trimmed == current.name) {
                        // No change — keep previous name, exit edit mode.
                        state.update { it.copy(isEditing = false) }
                        return
                    }
                    GuestNameRepository.log.info { "Saving guest name, custom=${trimmed != null}" }
                    repository.prefs.edit {
                        // A null result removes the stored key instead of storing a value.
                        if (trimmed == null) remove("name") else putString("name", trimmed)
                    }
                    // The name is read back from the repository rather than taken from trimmed, so
                    // a removed key shows whatever getDisplayName returns.
                    state.update { it.copy(name = repository.getDisplayName(), isEditing = false) }
    }

    fun cancelEditing() {
        _state.update { it.copy(isEditing = false) }
    }
}
