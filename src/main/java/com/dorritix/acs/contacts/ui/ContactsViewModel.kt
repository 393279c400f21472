package com.dorritix.acs.contacts.ui

import androidx.lifecycle.viewModelScope
import com.github.michaelbull.result.fold
import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.data.OrganizationUsersRepository
import com.dorritix.acs.contacts.data.ProfilePhotoRepository
import com.dorritix.acs.contacts.domain.FetchFavouriteContactsUseCase
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.common.value
import com.dorritix.realcompose.BaseViewModel
import kotlinx.collections.immutable.mutate
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The contacts list and its search, the favourites (recent calls) and the contacts' photos.
 */
class ContactsViewModel(
    val organizationUsersRepository: OrganizationUsersRepository,
    val fetchFavouriteContactsUseCase: FetchFavouriteContactsUseCase,
    val profilePhotoRepository: ProfilePhotoRepository,
    val appConfigRepository: AppConfigRepository,
) : BaseViewModel<ContactsState>(
    ContactsState(Uninitialized, Uninitialized, persistentMapOf(), AppConfig.ContactsSource.Organization)
) {
    private var contactsJob: Job? = null

    init {
        loadContactsSource()
    }

    /** Loads the contacts, or those matching [query]; a new call replaces one still running. */
    fun getContacts(query: String? = null) {
        contactsJob?.cancel()
        contactsJob = viewModelScope.launch {
            // Loading is shown only before the first list, so a search keeps the list on screen.
            _state.update { if (it.contacts.value == null) it.copy(contacts = Loading) else it }
            val contacts = organizationUsersRepository.fetch(query, null).fold(
                success = { page -> Success(page.items.toImmutableList()) },
                failure = { error -> Fail(error) }
            )
            _state.update { it.copy(contacts = contacts) }
        }
    }

    /** Loads the favourites unless they are loading already. */
    fun getFavouriteContacts() {
        // Nothing happens while favourites are already loading, which keeps repeated
        // calls from launching duplicate fetches.
        if (currentState.favouriteContacts != Loading) {
            _state.update { state ->
                if (state.favouriteContacts.value == null) {
                    state.copy(favouriteContacts = Loading)
                } else {
                    state
                }
            }
            loadFavouriteContacts()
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
