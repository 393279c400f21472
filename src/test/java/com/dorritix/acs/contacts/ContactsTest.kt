package com.dorritix.acs.contacts

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.github.michaelbull.result.get
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.domain.source.RemoteDataSource
import com.dorritix.acs.contacts.data.OrganizationUserApiModel
import com.dorritix.acs.contacts.domain.FetchFavouriteContactsUseCase
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.contacts.domain.model.UserType
import com.dorritix.acs.groups.model.Group
import com.dorritix.common.invoke
import com.dorritix.coroutines.AppDispatchers
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns
import stubs.deviceagent.ConfigurationProviderStandIn

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)

    @After fun stop() = standIns.stop()

    /**
     * Signs in as the default user and waits for it before the `Directory` is built, so every
     * repository is created over an active session.
     */
    private fun signedIn() = Directory(SignedIn(app, standIns).apply { runBlocking { signIn() } })

    /**
     * Display names of the first result of a fetch; `get()` gives null for an error result, so
     * `!!` fails the test on an error.
     */
    private fun names(d: Directory, query: String?) = runBlocking { d.contacts.fetch(query, null).get()!!.items.map { it.displayName } }

    @Test
    fun organizationContactsAreListedAndSearched() {
        val d = signedIn()
        // A search before any list goes to the server; the user, the guest and the archived user are left out.
        assertEquals(listOf("Carmen Ortiz"), names(d, "ortiz"))
        // With no query, the whole list comes back in this order, with the same three users left
        // out as in the search.
        assertEquals(listOf("Ari Expert", "Bo Lindqvist", "Carmen Ortiz", "Emil Novak", "Farah Haddad"), names(d, null))
    }

    @Test
    fun recentlyCalledContactsAreTheFavourites() = runBlocking {
        val d = signedIn()
        // Bo is called once and Ari twice, with Ari last, and Ari comes first among the
        // favourites.
        d.contacts.addToCallHistory(BO)
        d.contacts.addToCallHistory(ARI)
        d.contacts.addToCallHistory(ARI)
        // Favourites are fetched over the past hour, so all three calls just made count.
        val favourites = FetchFavouriteContactsUseCase(d.contacts, AppDispatchers()).fetch(1.hours)()!!
        assertEquals(listOf("Ari Expert", "Bo Lindqvist"), favourites.map { it.displayName })
    }

    @Test
    fun teamsAndTheirMembersAreListed() = runBlocking {
        val d = signedIn()
        // Only Dana's two teams come back, in this order.
        assertEquals(listOf("Field Service", "Quality"), d.groups.getGroups(null).get()!!.items.map { it.displayName })
        // The archived member is hidden; another team's members are not served from the first team's cache.
        assertEquals(listOf("Ari Expert", "Bo Lindqvist"), d.groups.getGroupMembers(Group(FIELD_SERVICE, "Field Service"), "").get()!!.map { it.displayName })
        // Quality's members are fetched right after Field Service's, through the same repository.
        assertEquals(listOf("Carmen Ortiz", "Emil Novak"), d.groups.getGroupMembers(Group(QUALITY, "Quality"), "").get()!!.map { it.displayName })
    }

    @Test
    fun guestsAreListedWhenTheSourceIncludesThem() {
        // This source setting makes guests part of the contacts; under the default source the
        // guest is left out, as the first test shows.
        ConfigurationProviderStandIn.settings = mapOf("contactsSource" to JsonPrimitive("OrganizationAndExternalGuests"))
        // The search "gil" finds exactly one contact, and it is a guest.
        val contacts = runBlocking { signedIn().contacts.fetch("gil", null).get()!!.items }
        assertEquals(listOf(UserType.GuestUser), contacts.map { it.userType })
    }

    @Test
    fun allowedTeamsLimitTheContactsAndDeniedTeamsWin() {
        ConfigurationProviderStandIn.settings = mapOf(
            "whitelistedGroupIds" to JsonArray(listOf(JsonPrimitive(FIELD_SERVICE), JsonPrimitive(QUALITY))),
            "blacklistedGroupIds" to JsonArray(listOf(JsonPrimitive(ALL_STAFF))),
        )
        // Farah is in no allowed team, Ari is in the denied one.
        assertEquals(listOf("Bo Lindqvist", "Carmen Ortiz", "Emil Novak"), names(signedIn(), null))
    }

    @Test
    fun anAllowedTeamWhoseMembersCannotBeFetchedFailsTheListInsteadOfAllowingEveryone() {
        ConfigurationProviderStandIn.settings = mapOf("whitelistedGroupIds" to JsonArray(listOf(JsonPrimitive(NO_SUCH_TEAM))))
        // The fetch must come back as an error, not as an unfiltered list.
        assertTrue(runBlocking { signedIn().contacts.fetch(null, null) }.isErr)
    }

    @Test
    fun everyPageOfADirectoryListIsCollected() = runBlocking {
        val s = SignedIn(app, standIns).apply { signIn() }
        // An anonymous subclass of the generic remote source changes only the first-page link, so
        // paging runs on the real fetch code.
        val users = object : RemoteDataSource<OrganizationUserApiModel>(
            ListApiModel.serializer(OrganizationUserApiModel.serializer()), s.client, s.authConfig, s.session,
        ) {
            // Three users a page: the eight users come in three pages.
            override suspend fun generateFirstPageLink(account: IAccount, pageLink: String?, query: String?) =
                authConfigRepository.getGraphUrl() + "/users?\$top=3&\$count=true"
        }
        // `fetch` follows the pages until all of them are read, then returns them as one result.
        val page = users.fetch(null, null).get()!!
        assertEquals(8, page.totalItemsCount)
        // Eight distinct ids show that each user came once: no page was skipped and none was read
        // twice.
        assertEquals(8, page.items.map { it.id }.distinct().size)
    }

    private companion object {
        const val ARI = "a1d9c0de-0002-4000-8000-000000000002"
        const val BO = "a1d9c0de-0003-4000-8000-000000000003"
        const val FIELD_SERVICE = "9b0e7a11-0001-4000-8000-0000000000a1"
        const val QUALITY = "9b0e7a11-0002-4000-8000-0000000000a2"
        const val NO_SUCH_TEAM = "9b0e7a11-0009-4000-8000-0000000000a9"
        const val ALL_STAFF = "9b0e7a11-0003-4000-8000-0000000000a3"
    }
}
