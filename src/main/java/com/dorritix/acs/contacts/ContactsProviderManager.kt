/*
 * addContacts and deleteContacts each launch a coroutine on a private IO scope and return at once;
 * a shared mutex keeps their jobs from overlapping. Every job first deletes all raw contacts of
 * the app's account type. addContacts then builds one batch holding three inserts per contact (raw
 * contact, name, email) and applies it. Any failure is logged and dropped, and every provider URI
 * carries the sync-adapter flag.
 */
package com.dorritix.acs.contacts

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.RawContacts
import com.diamondedge.logging.logging
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Mirrors the fetched contacts into the system contacts provider under the app's own account, so
 * the device's other apps (and its voice service) know them. Work runs on IO, one change at a time.
 */
class ContactsProviderManager(
    private val context: Context,
    dispatchers: AppDispatchers,
) {
    /**
     * SupervisorJob keeps one failed job from cancelling the scope and its other jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.IO)
    /**
     * Held across the whole delete-then-insert sequence, so one call's delete cannot run between
     * another call's delete and insert.
     */
    private val mutex = Mutex()

    /** Replaces the mirrored contacts with [contacts]. */
    fun addContacts(contacts: List<UserContact>) {
        // Returns before any provider work happens; the caller gets no result or error.
        scope.launch {
            mutex.withLock {
                runCatching {
                    // The delete runs on its own, outside the batch. If applyBatch then fails, the
                    // account is left with no mirrored contacts.
                    removeAll()
                    val operations = ArrayList<ContentProviderOperation>()
                    // Each contact adds three operations. For two contacts the list holds six:
                    // indices 0–2 for the first and 3–5 for the second.
                    contacts.forEach { contact ->
                        val first = operations.size
                        // first is the index of this raw-contact insert, so the back references
                        // below take the row id it produces.
                        operations += ContentProviderOperation.newInsert(syncAdapter(RawContacts.CONTENT_URI))
                            .withValue(RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
                            .withValue(RawContacts.ACCOUNT_NAME, ACCOUNT_NAME)
                            .withValue(RawContacts.SOURCE_ID, contact.id)
                            .build()
                        operations += ContentProviderOperation.newInsert(syncAdapter(ContactsContract.Data.CONTENT_URI))
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, first)
                            .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(StructuredName.DISPLAY_NAME, contact.displayName)
                            .build()
                        operations += ContentProviderOperation.newInsert(syncAdapter(ContactsContract.Data.CONTENT_URI))
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, first)
                            .withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                            .withValue(Email.ADDRESS, contact.email)
                            .build()
                    }
                    // All inserts run in one applyBatch call. With an empty contacts list, the
                    // batch is empty and the account simply stays cleared.
                    context.contentResolver.applyBatch(ContactsContract.AUTHORITY, operations)
                    log.d { "Mirrored ${contacts.size} contacts" }
                }.onFailure { log.w(it) { "Failed to mirror contacts" } }
            }
        }
    }

    /** Removes every mirrored contact. */
    fun deleteContacts() {
        scope.launch {
            mutex.withLock { runCatching { removeAll() }.onFailure { log.w(it) { "Failed to delete contacts" } } }
        }
    }

    /**
     * Matches on account type only, so rows under any account name with this type are removed too.
     */
    private fun removeAll() {
        context.contentResolver.delete(
            syncAdapter(RawContacts.CONTENT_URI),
            "${RawContacts.ACCOUNT_TYPE} = ?",
            arrayOf(ACCOUNT_TYPE),
        )
    }

    /**
     * With CALLER_IS_SYNCADAPTER set to true, the provider treats the change as coming from a sync
     * adapter, and deletes remove rows instead of only marking them deleted.
     */
    private fun syncAdapter(uri: android.net.Uri) =
        uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()

    companion object {
        private val log = logging()
        // Inserts and removeAll must use this same value, or old rows would survive a replace.
        const val ACCOUNT_TYPE = "com.dorritix.acs"
        const val ACCOUNT_NAME = "Teams"
    }
}
