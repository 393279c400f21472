/*
 * Tests that a `DeeplinkParser` joining a start-call handler for the app's package and a
 * join-meeting handler turns view intents into `Deeplink` values. They also test that
 * `MeetingUrl.parseOrNull` finds meeting links inside text. `parse` wraps a link in an
 * `ACTION_VIEW` intent, with an optional meeting subject as an extra. `startCall` adds a query to
 * a fixed start-call link and casts the result.
 */
package com.dorritix.acs.deeplinks

import android.content.Intent
import android.net.Uri
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.domain.model.CallSource
import com.dorritix.acs.call.domain.model.Deeplink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeeplinkParserTest {
    /**
     * The handlers are passed in this order, and `uriPatterns` lists the start-call pattern first,
     * then the two meeting patterns.
     */
    private val parser = DeeplinkParser(StartCallDeepLinkHandler("com.dorritix.acs"), JoinMeetingDeepLinkHandler())

    private fun parse(link: String, subject: String? = null) =
        parser.parseOrNull(Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("com.dorritix.acs.extra.MEETING_SUBJECT", subject))

    /**
     * The cast fails the test when the link gives no start call.
     */
    private fun startCall(query: String) = parse("dorritix://com.dorritix.acs/startCall/id/name$query") as Deeplink.StartCall

    @Test
    fun eachDeepLinkFormBecomesItsDeeplink() {
        assertEquals(
            listOf("dorritix://com.dorritix.acs/startCall/{calleeId}/{calleeName}",
                "https://teams.microsoft.com/l/meetup-join/.*", "https://teams.microsoft.com/meet/.*"),
            parser.uriPatterns,
        )
        // The id and the name are percent-decoded: "%3A" becomes ':' and "%20" becomes a space.
        // `source=unplug` maps to `CallSource.Unplug`.
        assertEquals(
            Deeplink.StartCall("8:orgid:dana", "Dana Field", false, false, 10, CallSource.Unplug),
            parse("dorritix://com.dorritix.acs/startCall/8%3Aorgid%3Adana/Dana%20Field?autoclose=false&countdownSeconds=10&source=unplug"),
        )
        val meetup = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_pump%40thread.v2/0?context=%7b%7d"
        // The subject comes from the intent extra, and the meeting link is kept as given.
        assertEquals(Deeplink.JoinMeeting(MeetingUrl.Teams(meetup), "Pump inspection", true, false), parse(meetup, "Pump inspection"))
        // A subject of only whitespace becomes null.
        assertEquals(
            Deeplink.JoinMeeting(MeetingUrl.Teams("https://teams.microsoft.com/meet/2741?p=xyz"), null, true, false),
            parse("https://teams.microsoft.com/meet/2741?p=xyz", " "),
        )
        // A Zoom link gives no deeplink here, although `MeetingUrl.parseOrNull` accepts it below.
        assertNull(parse("https://us02web.zoom.us/j/123456"))
        // An intent without a data URI gives null.
        assertNull(parser.parseOrNull(Intent(Intent.ACTION_VIEW)))
    }

    @Test
    fun startCallParametersAreBoundedAndDefaulted() {
        // The countdown is capped: 90 becomes 60, -5 becomes 0, and text that is not a number
        // becomes 0.
        assertEquals(listOf(60, 0, 0), listOf("90", "-5", "soon").map { startCall("?countdownSeconds=$it").countdownSeconds })
        // With no source the call counts as `Deeplink`; an unknown source value counts as
        // `UserInApp`.
        assertEquals(CallSource.Deeplink, startCall("").source)
        assertEquals(CallSource.UserInApp, startCall("?source=elsewhere").source)
        // Closing after the call is on by default and for any value but "false".
        assertEquals(listOf(true, true, false), listOf("", "?autoclose=yes", "?autoclose=false").map { startCall(it).closeAppAfterCall })
        // Raw spaces are escaped, then the name is decoded ('+' too).
        assertEquals("Dana Field", (parse("dorritix://com.dorritix.acs/startCall/id/Dana Field") as Deeplink.StartCall).calleeName)
        assertEquals("Dana Field", (parse("dorritix://com.dorritix.acs/startCall/id/Dana+Field") as Deeplink.StartCall).calleeName)
        // Another app's package, a trailing slash or a missing name is no start-call link.
        assertNull(parse("dorritix://com.other.app/startCall/id/name"))
        assertNull(parse("dorritix://com.dorritix.acs/startCall/id/name/"))
        assertNull(parse("dorritix://com.dorritix.acs/startCall/id"))
    }

    @Test
    fun meetingLinksAreFoundInsideTextByTheirPatterns() {
        // In HTML the link ends at the closing quote of the attribute.
        val html = "<p>Join: <a href=\"https://teams.microsoft.com/l/meetup-join/19%3am%40thread.v2/0?context=x\">here</a></p>"
        assertEquals(MeetingUrl.Teams("https://teams.microsoft.com/l/meetup-join/19%3am%40thread.v2/0?context=x"), MeetingUrl.parseOrNull(html))
        // In plain text the link ends at the next space.
        assertEquals(MeetingUrl.Teams("https://teams.microsoft.com/meet/2741?p=q"), MeetingUrl.parseOrNull("Code: https://teams.microsoft.com/meet/2741?p=q then"))
        assertEquals(MeetingUrl.Zoom("https://us02web.zoom.us/j/123456"), MeetingUrl.parseOrNull("https://us02web.zoom.us/j/123456"))
        // A meetup-join link needs a segment after the meeting id.
        assertNull(MeetingUrl.parseOrNull("https://teams.microsoft.com/l/meetup-join/19%3am%40thread.v2"))
        // A Teams chat link matches neither meeting pattern.
        assertNull(MeetingUrl.parseOrNull("https://teams.microsoft.com/l/chat/0/0"))
    }
}
