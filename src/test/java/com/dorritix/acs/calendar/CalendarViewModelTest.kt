/*
 * Builds a CalendarViewModel over the real CalendarRepository and GetCalendarEventsUseCase, signed
 * in through SignedIn against the StandIns server, and checks both the loaded meeting list and the
 * Compose CalendarScreen that renders it. Each test signs in, builds the model, then polls its
 * state with await while draining the Robolectric main looper, because the results arrive through
 * asynchronous loading. The second test drives the screen only through its semantics tree: it
 * finds the event node by its tag and invokes its click action as a tap would. The server is
 * started when the test instance is built and stopped after each test.
 */
package com.dorritix.acs.calendar

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.dorritix.acs.calendar.ui.CalendarScreen
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.main.ui.find
import com.dorritix.acs.main.ui.semantics
import org.robolectric.Robolectric
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.calendar.ui.CalendarViewModel
import com.dorritix.acs.contacts.SignedIn
import com.dorritix.acs.contacts.domain.ContactsRepository
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.common.Async
import com.dorritix.common.value
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.time.Duration
import kotlinx.datetime.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import kotlin.time.Duration.Companion.days

@RunWith(RobolectricTestRunner::class)
class CalendarViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Started per test instance, so each test gets its own server; stop() closes it after the
     * test.
     */
    private val standIns = StandIns.start(app)
    private val s = SignedIn(app, standIns)

    /** With meetings from anyone allowed (the default), no contact is looked up. */
    private val noLookups = object : ContactsRepository {
        // Every member except reset throws, so the test fails at once if the use case ever looks
        // up a contact or touches call history.
        override suspend fun getContact(contact: String, includeCompanyContacts: Boolean): Async<UserContact> = error("no lookup")
        override suspend fun doesAgentExists(email: String): Async<UserContact> = error("no lookup")
        override fun addToCallHistory(contact: String) = error("no history")
        override suspend fun loadRecentCalls(scope: CoroutineScope, timeWindow: Duration): Async<List<UserContact>> = error("no history")
        override fun reset() = Unit
    }

    @After fun stop() = standIns.stop()

    /**
     * Polls up to 200 times, 50 ms apart, which is about 10 seconds plus idle time. It runs queued
     * main-looper work before each read so that posted state updates land. It returns the first
     * non-null read and throws "timed out" otherwise.
     */
    private fun <T> await(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    @Test
    fun theComingMeetingsWithJoinLinksAndTheirOrganizersPhotosLoad() {
        runBlocking { s.signIn() }
        val calendar = CalendarRepository(s.client, s.authConfig, s.session)
        // s.photos supplies the organizer photos that the end of this test waits for.
        val model = CalendarViewModel(GetCalendarEventsUseCase(s.appConfig, calendar, noLookups), s.photos)

        // await keeps polling while this reads null, so the assertions below only run on a loaded
        // list.
        val events = await { model.state.value.events.value }
        // The lunch has no link and the review is cancelled: two meetings remain, soonest first.
        assertEquals(listOf("Pump inspection with remote expert", "Daily stand-up"), events.map { it.subject })
        events.forEach { assertTrue(it.joinLinkUrl is MeetingUrl.Teams) }
        val now = Clock.System.now()
        // Every event must start within a window from one day before to seven days after the
        // test's current time.
        assertTrue(events.all { it.start.instant > now - 1.days && it.start.instant < now + 7.days })

        val pump = events.first()
        // Photo loading is started apart from the event load. Its result lands in organizersPhotos
        // keyed by organizer, which the await below polls.
        model.getUserPhoto(pump)
        assertEquals("ari.expert@contoso.example", pump.organizer.nameAndEmail.address)
        assertNotNull(await { model.state.value.organizersPhotos[pump.organizer] })
    }

    @Test
    fun theScreenShowsTheMeetingsAndAClickJoinsOne() {
        runBlocking { s.signIn() }
        val model = CalendarViewModel(GetCalendarEventsUseCase(s.appConfig, CalendarRepository(s.client, s.authConfig, s.session), noLookups), s.photos)
        // setup drives a bare ComponentActivity to the resumed state so it can host the
        // composable.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val joined = mutableListOf<Meeting>()
        // The join callback records each meeting it receives and ignores its second argument.
        activity.setContent { CalendarScreen({}, { meeting, _ -> joined += meeting }, model) }
        // Polled because the event row only appears once the model has loaded.
        val event = await { activity.semantics().find("calendarEvent") }
        assertEquals("Join 1", event.config[SemanticsProperties.ContentDescription].single())
        // Invoking the OnClick semantics action runs the same handler a tap would, so joined must
        // gain exactly the pump inspection.
        event.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf("Pump inspection with remote expert"), joined.map { it.subject })
        assertTrue(joined.single().meetingUrl is MeetingUrl.Teams)
    }
}
