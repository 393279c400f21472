/*
 * Runs the SQLDelight call-history queries against a real SQLite database file under Robolectric.
 * Each test inserts pairs of user and called contact, then reads them back through
 * fetchRecentCalls, which takes a window start in epoch milliseconds, the user and a row limit. It
 * returns one row per contact with that contact's call count.
 */
package com.dorritix.acs.collaborate

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import db.call.FetchRecentCalls
import kotlinx.datetime.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration.Companion.minutes

@RunWith(RobolectricTestRunner::class)
class CallHistoryQueriesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The driver creates the schema in a named database file; close releases it after each test.
     */
    private val driver = AndroidSqliteDriver(DatabaseImpl.Schema, app, "almer-teams.db")
    private val history = DatabaseImpl(driver).callHistoryQueries

    @After fun close() = driver.close()

    /**
     * Window start in epoch milliseconds, minutesAgo before now. A negative value gives a start in
     * the future: since(-60) lies an hour ahead and leaves every call just inserted outside the
     * window.
     */
    private fun since(minutesAgo: Int) = (Clock.System.now() - minutesAgo.minutes).toEpochMilliseconds()

    @Test
    fun aRecordedCallComesBackAsARecentCall() {
        history.insert("dana", "ari")
        // One insert for the pair gives one row with a count of 1.
        assertEquals(listOf(FetchRecentCalls("ari", 1)), history.fetchRecentCalls(since(60), "dana", 100).executeAsList())
    }

    @Test
    fun recentCallsAreTheUsersOwnMostCalledFirstWithinTheWindowAndLimit() {
        history.insert("dana", "bo")
        history.insert("dana", "ari")
        history.insert("dana", "ari")
        // A call made by another user, which must not appear in this user's list.
        history.insert("carmen", "emil")
        // A contact id is stored as given, quotes included, since it goes in as a parameter.
        history.insert("dana", "o'brien")
        val calls = history.fetchRecentCalls(since(60), "dana", 100).executeAsList()
        // Two calls put that contact first, ahead of the contacts called once.
        assertEquals("ari" to 2L, calls.first().let { it.contactId to it.callCount })
        assertEquals(setOf("ari", "bo", "o'brien"), calls.map { it.contactId }.toSet())
        // A limit of 1 keeps only the most-called contact.
        assertEquals(listOf("ari"), history.fetchRecentCalls(since(60), "dana", 1).executeAsList().map { it.contactId })
        // Calls older than the window's start are left out.
        assertEquals(emptyList<FetchRecentCalls>(), history.fetchRecentCalls(since(-60), "dana", 100).executeAsList())
    }
}
