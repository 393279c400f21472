/*
 * Tests what scanning a code leads to: joining as the user, asking for a guest name, or no
 * meeting. The view model takes the authorization state from the session and looks the meeting up
 * in the calendar. `scan` starts collecting the first result, reports the code, then runs the main
 * looper until that result arrives. The session is not signed in at first and signs in halfway
 * through, so the test can check both outcomes.
 */
package com.dorritix.acs.join

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.auth.domain.ObserveIsAuthorizedUseCase
import com.dorritix.acs.calendar.CalendarRepository
import com.dorritix.acs.calendar.FindCalendarEventUseCase
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.contacts.SignedIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class MeetingScanTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    /**
     * Built without signing in, so the first scans run unauthorized.
     */
    private val s = SignedIn(app, standIns)
    private val model = MeetingScanViewModel(
        ObserveIsAuthorizedUseCase(s.session, s.dispatchers),
        FindCalendarEventUseCase(CalendarRepository(s.client, s.authConfig, s.session)),
    )

    @After fun stop() = standIns.stop()

    /** The result of scanning [code], running the main looper the view model works on. */
    private fun scan(code: String): MeetingScanResult {
        // The collector is launched before the code is scanned; `first()` finishes on the first
        // result.
        val result = CoroutineScope(Dispatchers.IO).async { model.results.first() }
        model.onCodeScanned(code)
        // At most 200 rounds of 50 ms, about ten seconds, before the test fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // `getCompleted` is read only after `isCompleted` is true, when it can no longer throw
            // for a missing value.
            if (result.isCompleted) return result.getCompleted()
            Thread.sleep(50)
        }
        error("timed out")
    }

    @Test
    fun scannedMeetingJoinsAsTheUserOrAsksForAGuestNameAndAnythingElseIsNoMeeting() {
        // The seed's "Pump inspection" (ev-0001), scanned with another context than the invitation's.
        val pump = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_ZXYtMDAwMQ%40thread.v2/0?context=%7b%7d"
        // Leading and trailing whitespace around the scanned link is removed, and without a
        // sign-in the result asks for a guest name.
        assertEquals(MeetingScanResult.AskGuestName(MeetingUrl.Teams(pump)), scan(" $pump\n"))
        // A Zoom link is no meeting for the scan.
        assertEquals(MeetingScanResult.NotAMeeting, scan("https://us02web.zoom.us/j/123456"))
        assertEquals(MeetingScanResult.NotAMeeting, scan("ASSET-4711"))

        runBlocking { s.signIn() }
        val result = scan(pump) as MeetingScanResult.JoinAsUser
        // The calendar's own link of the meeting is joined, under its subject.
        assertEquals("Pump inspection with remote expert", result.subject)
        // Only the meeting id must match the scanned link; the URL itself comes from the calendar.
        assertEquals(MeetingUrl.Teams(pump).meetingId, result.meetingUrl.meetingId)
        // The calendar's link has its own context, with a "Tid" key, which the scanned link does
        // not have.
        assertEquals(true, result.meetingUrl.url.contains("%22Tid%22"))
        // A meeting that is not in the calendar is joined by its scanned link, without a subject.
        val other = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_elsewhere%40thread.v2/0"
        assertEquals(MeetingScanResult.JoinAsUser(MeetingUrl.Teams(other), null), scan(other))
    }
}
