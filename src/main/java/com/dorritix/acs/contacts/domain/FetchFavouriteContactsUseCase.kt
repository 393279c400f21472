package com.dorritix.acs.contacts.domain

import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.common.Async
import com.dorritix.coroutines.AppDispatchers
import kotlin.time.Duration
import kotlinx.coroutines.coroutineScope

/**
 * The favourites: the contacts called within a time window, from the call history.
 */
class FetchFavouriteContactsUseCase(
    val contactsRepository: ContactsRepository,
    val dispatchers: AppDispatchers,
) {
    /** Looks the contacts up concurrently and returns once all are resolved. */
    suspend fun fetch(timeWindow: Duration): Async<List<UserContact>> = coroutineScope {
        contactsRepository.loadRecentCalls(this, timeWindow)
    }
}
