package com.dorritix.acs.contacts.ui

import androidx.lifecycle.viewModelScope
import kotlin.time.Duration
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the configured contacts source and stores it in the screen state.
 */
fun ContactsViewModel.loadContactsSource() {
    viewModelScope.launch {
        val src = appConfigRepository
            .getConfig()
            .contactsSource
        _state.update { it.copy(contactsSource = src) }
    }
}

/**
 * Fetches the favourite contacts on the IO dispatcher and stores the result in the screen state.
 */
fun ContactsViewModel.loadFavouriteContacts() {
    viewModelScope.launch {
        val result = withContext(fetchFavouriteContactsUseCase.dispatchers.IO) {
            // Duration.INFINITE sets no time limit, so this waits until fetch returns or
            // viewModelScope is cancelled along with the ViewModel.
            fetchFavouriteContactsUseCase.fetch(Duration.INFINITE)
        }
        // The state is written back on the launching context, not on the IO dispatcher.
        _state.update { currentState ->
            currentState.copy(favouriteContacts = result)
        }
    }
}
