package com.dorritix.acs.groups

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.github.michaelbull.result.get
import com.dorritix.acs.contacts.SignedIn
import com.dorritix.acs.groups.data.GroupsSearchRepository
import com.dorritix.acs.groups.data.source.GroupsLocalDataSource
import com.dorritix.acs.groups.data.source.GroupsRemoteDataSource
import com.dorritix.acs.groups.model.Group
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns
import stubs.deviceagent.ConfigurationProviderStandIn

@RunWith(RobolectricTestRunner::class)
class TeamsListTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)

    @After fun stop() = standIns.stop()

    /**
     * Builds a new team search on each call, from a remote source and a local fuzzy search on
     * display names.
     */
    private fun teams(s: SignedIn) = GroupsSearchRepository(
        GroupsRemoteDataSource(s.authConfig, s.session, s.appConfig, s.client),
        GroupsLocalDataSource(Group::displayName, FuzzySearchFactoryImpl(), s.dispatchers),
        s.dispatchers,
    )

    @Test
    fun theUsersTeamsAreListed() = runBlocking {
        val s = SignedIn(app, standIns).apply { signIn() }
        // The mail list Dana is in is no team.
        val page = teams(s).fetch(null, null).get()!!
        // Only Dana's two teams are listed, in this order.
        assertEquals(listOf("Field Service", "Quality"), page.items.map { it.displayName })
    }

    @Test
    fun allowAndDenyListsLimitTheTeams() = runBlocking {
        // Both teams allowed, Quality denied: the deny list wins.
        ConfigurationProviderStandIn.settings = mapOf(
            "whitelistedGroupIds" to JsonArray(listOf(JsonPrimitive(FIELD_SERVICE), JsonPrimitive(QUALITY))),
            "blacklistedGroupIds" to JsonArray(listOf(JsonPrimitive(QUALITY))),
        )
        // The configuration is set before `SignedIn` builds its configuration objects and signs
        // in.
        val s = SignedIn(app, standIns).apply { signIn() }
        // Ids are compared, so the test does not depend on display names.
        assertEquals(listOf(FIELD_SERVICE), teams(s).fetch(null, null).get()!!.items.map { it.id })
    }

    private companion object {
        const val FIELD_SERVICE = "9b0e7a11-0001-4000-8000-0000000000a1"
        const val QUALITY = "9b0e7a11-0002-4000-8000-0000000000a2"
    }
}
