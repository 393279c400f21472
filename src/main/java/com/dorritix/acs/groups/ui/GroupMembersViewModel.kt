package com.dorritix.acs.groups.ui

import androidx.lifecycle.viewModelScope
import com.github.michaelbull.result.fold
import com.dorritix.acs.contacts.data.ProfilePhotoRepository
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.groups.data.GroupsRepository
import com.dorritix.acs.groups.model.Group
import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.common.value
import com.dorritix.realcompose.BaseViewModel
import kotlinx.collections.immutable.mutate
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The members of one team, searched by name, and their photos.
 */
class GroupMembersViewModel(
    private val groupsRepository: GroupsRepository,
    val profilePhotoRepository: ProfilePhotoRepository,
) : BaseViewModel<GroupMembersState>(GroupMembersState(Uninitialized, persistentMapOf(), null)) {

    private var membersJob: Job? = null

    /** Loads the members of [group] matching [query]; a new call replaces one still running. */
    fun getGroupMembers(group: Group, query: String) {
        membersJob?.cancel()
        membersJob = viewModelScope.launch {
            // Another team starts from Loading; a search in the same team keeps its list shown.
            _state.update {
                if (it.group != group || it.groupMembers.value == null) it.copy(groupMembers = Loading, group = group) else it
            }
            val members = groupsRepository.getGroupMembers(group, query).fold(
                success = { Success(it) },
                failure = { Fail(it) }
            )
            _state.update { it.copy(groupMembers = members) }
        }
    }

    /** Loads the photo of [contact] into the state. */
    fun getUserPhoto(contact: UserContact) {
        viewModelScope.launch {
            val photo = profilePhotoRepository.getProfilePhoto(contact.email, contact.id)
            _state.update {
                it.copy(profilePhotos = it.profilePhotos.mutate { photos -> photos[contact] = photo })
            }
        }
    }
}
