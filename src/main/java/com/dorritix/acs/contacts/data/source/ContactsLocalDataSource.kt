/*
 * Caches contacts for fuzzy search by display name and mirrors every write or invalidation into
 * the contacts provider.
 */
package com.dorritix.acs.contacts.data.source

import com.dorritix.acs.common.domain.source.LocalDataSource
import com.dorritix.acs.contacts.ContactsProviderManager
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl

/**
 * Searched by display name; the cache keeps only the first contact for each display name.
 */
class ContactsLocalDataSource(
        private val contactsProviderManager: ContactsProviderManager,
        fuzzySearchFactoryImpl: FuzzySearchFactoryImpl,
        dispatchers: AppDispatchers
) : LocalDataSource<UserContact>(UserContact::displayName, fuzzySearchFactoryImpl, dispatchers) {

    override fun invalidateCache() {
        super.invalidateCache()
        contactsProviderManager.deleteContacts()
    }

    override fun store(contacts: List<UserContact>) {
        // The cache gets the first contact for each display name, while addContacts receives the
        // full list, duplicates included.
        super.store(contacts.distinctBy(UserContact::displayName))
        contactsProviderManager.addContacts(contacts)
    }
}
