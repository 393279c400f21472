package com.dorritix.acs.contacts.domain

import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.common.Async
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope

/**
 * The contacts the use cases reach: single lookups, the call history and the cached lists.
 */
interface ContactsRepository {

    /** The contact with this id or email; [includeCompanyContacts] is passed on by callers. */
    suspend fun getContact(contact: String, includeCompanyContacts: Boolean): Async<UserContact>

    /** Success when [email] names a user of the signed-in user's organization. */
    suspend fun doesAgentExists(email: String): Async<UserContact>

    /** Records a call with [contact] (an id) for the signed-in user. */
    fun addToCallHistory(contact: String)

    /** The contacts called within [timeWindow], most called first, looked up in [scope]. */
    suspend fun loadRecentCalls(scope: CoroutineScope, timeWindow: Duration): Async<List<UserContact>>

    /** Forgets the cached contacts, as after signing out. */
    fun reset()
}
