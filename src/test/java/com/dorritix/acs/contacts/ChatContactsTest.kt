package com.dorritix.acs.contacts

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.get
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.contacts.data.source.ChatsContactsDataSource
import com.dorritix.acs.contacts.data.source.CombinedContactsDataSource
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.dorritix.acs.di.dataModule
import com.dorritix.common.invoke
import org.koin.dsl.koinApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
class ChatContactsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    private val s = SignedIn(app, standIns)
    /**
     * The chat source shares its session with the repository it wraps.
     */
    private val chats = ChatsContactsDataSource(ChatRepository(s.client, s.authConfig, s.session), s.session)

    @After fun stop() = standIns.stop()

    private companion object {
        const val GIL = "a1d9c0de-0007-4000-8000-000000000007"
    }

    @Test
    fun theUsersChatPartnersAreListedAndSearched() = runBlocking {
        s.signIn()
        val all = chats.fetch(null, null).get()!!.items
        // Only partners from the user's chats appear, in this order, and the first is an
        // organisation user.
        assertEquals(listOf("Ari Expert", "Carmen Ortiz"), all.map { it.displayName })
        assertEquals(UserType.OrganizationUser, all.first().userType)
        // A query matching part of a surname narrows the list to that partner.
        assertEquals(listOf("Carmen Ortiz"), chats.fetch("ortiz", null).get()!!.items.map { it.displayName })
    }

    @Test
    fun aContactOutsideTheDirectoryIsFoundThroughASharedChat() = runBlocking {
        s.signIn()
        // The app's Graph client, whose validator raises a client error for the directory's 404.
        val contacts = Directory(s, koinApplication { modules(dataModule) }.koin.get()).contacts
        // Creating a chat with the guest first gives the lookup a shared chat in which to find
        // them.
        assertTrue(ChatRepository(s.client, s.authConfig, s.session).createChatWithUser(GIL).isOk)
        // The directory does not know the address, so the contact comes from the shared chat, with
        // a display name marked as a guest.
        val found = contacts.getContact("gil@partner.example", false)()!!
        assertEquals(GIL to "Gil Partner (Guest)", found.id to found.displayName)
    }

    @Test
    fun combinedSourcesAddOnlyContactsWithNewNames() = runBlocking {
        s.signIn()
        // A base source holding a contact with the same display name as one chat partner, but with
        // another id and address.
        val base = object : DataSource<UserContact> {
            override suspend fun fetch(query: String?, pageLink: String?) =
                Ok(Page(1, listOf(UserContact("x", "ari@other.example", "Ari Expert", UserType.ExternalUser))))
        }
        val combined = CombinedContactsDataSource(base, listOf(chats)).fetch(null, null).get()!!
        // The base contact keeps first place; the chat partner with the same name is dropped, and
        // only the partner with a new name is added.
        assertEquals(listOf("x", "a1d9c0de-0004-4000-8000-000000000004"), combined.items.map { it.id })
        // The total counts the merged list: adding the base's total of 1 to the chat source's two
        // partners would give 3, but two contacts remain.
        assertEquals(2, combined.totalItemsCount)
    }
}
