/*
 * Tests ContactsLocalDataSource, which keeps a fuzzy-searchable cache of contacts and mirrors them
 * into the system contacts provider through ContactsProviderManager. Storing fills the cache, one
 * contact per display name, and writes every contact to the provider; invalidating empties both.
 * Mirroring finishes asynchronously, so the test polls the provider's email rows rather than
 * reading them once.
 */
package com.dorritix.acs.contacts

import android.app.Application
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.Data
import androidx.test.core.app.ApplicationProvider
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getError
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.contacts.data.source.ContactsLocalDataSource
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
class ContactsLocalDataSourceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    private val local = ContactsLocalDataSource(ContactsProviderManager(app, AppDispatchers()), FuzzySearchFactoryImpl(), AppDispatchers())

    @After fun stop() = standIns.stop()

    /**
     * Reads every email row from the system contacts' Data table, one string per row.
     */
    private fun mirroredEmails(): List<String> = app.contentResolver
        .query(Data.CONTENT_URI, null, "${Data.MIMETYPE} = ?", arrayOf(Email.CONTENT_ITEM_TYPE), null)!!
        .use { c -> List(c.count) { c.moveToNext(); c.getString(2) } }

    /**
     * Calls read up to 100 times, 50 ms apart, so for about five seconds, and returns the first
     * value that done accepts; otherwise the test fails.
     */
    private fun <T> await(read: () -> T, done: (T) -> Boolean): T {
        repeat(100) { read().let { if (done(it)) return it }; Thread.sleep(50) }
        error("timed out")
    }

    @Test
    fun storedContactsAreSearchedAndMirroredIntoTheSystemContacts() = runBlocking {
        val ari = UserContact("2", "ari.expert@contoso.example", "Ari Expert", UserType.OrganizationUser)
        val bo = UserContact("3", "bo.lindqvist@contoso.example", "Bo Lindqvist", UserType.OrganizationUser)
        // A second contact with the same display name but a different id, address and user type.
        val ariAgain = UserContact("9", "ari@partner.example", "Ari Expert", UserType.ExternalUser)
        local.store(listOf(ari, bo, ariAgain))

        // The cache keeps one contact per name; a search ranks the closest name first.
        assertEquals(listOf(ari, bo), local.fetch(null, null).get()!!.items)
        // The closest name to the query comes first.
        assertEquals(ari, local.fetch("ari", null).get()!!.items.first())
        // The system contacts receive every contact stored.
        assertEquals(3, await(::mirroredEmails) { it.size == 3 }.size)

        // Invalidating clears the cache, after which fetch answers NotFound as it would before any
        // store, and it also removes the mirrored rows.
        local.invalidateCache()
        assertTrue(local.fetch(null, null).getError() is NotFound)
        // Waits until the provider has no email rows left, since removal also runs asynchronously.
        assertEquals(emptyList<String>(), await(::mirroredEmails) { it.isEmpty() })
    }
}
