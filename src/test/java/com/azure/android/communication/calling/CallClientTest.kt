package com.azure.android.communication.calling

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.common.CommunicationIdentifier
import com.azure.android.communication.common.CommunicationTokenCredential
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.server.CallingService
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import java.net.URL
import java.net.URLEncoder
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class CallClientTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var standIns: StandIns
    private val device = "8:acs:${StandInServer.ACS_RESOURCE_ID}_device"
    /**
     * Raw id of the party the tests call; the HTTP actions below act as that party by its user
     * name, not by this id.
     */
    private val ari = "8:orgid:a1d9c0de-0002-4000-8000-000000000002"

    @Before
    fun setUp() {
        standIns = StandIns.start(app)
        // Granted before any call starts, since every call here carries audio; the camera is
        // granted only in the video test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Every agent made through agent() is recorded here so tearDown can dispose each before the
     * server stops.
     */
    private val agents = mutableListOf<CallAgent>()

    @After
    fun tearDown() {
        agents.forEach { it.dispose() }
        standIns.stop()
    }

    private fun agent(identity: String = device, options: CallAgentOptions? = null): CallAgent {
        // The token is valid for one hour from now, which is longer than any test here runs.
        val token = standIns.server.acsToken(identity, Instant.now().plusSeconds(3600))
        // Blocks up to 10 s on the future; a failed creation surfaces as an exception from get.
        return CallClient().createCallAgent(app, CommunicationTokenCredential(token), options).get(10, SECONDS).also { agents += it }
    }

    /** Another person acting on the calling service over HTTP. */
    private fun act(path: String, body: String): String {
        // Posts the body as it is, with no Content-Type header set.
        val connection = URL(standIns.server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        // Status codes of 400 and above are read from the error stream, so a server rejection
        // comes back as the returned text instead of an exception.
        return (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
    }

    private fun LinkedBlockingQueue<CallState>.awaitState(call: CommonCall, state: CallState) {
        // Each turn consumes one state-change signal but ignores its value and reads call.state
        // afresh, so repeated, skipped or leftover signals do no harm. Each wait lasts up to 10 s;
        // a timed-out poll fails with the state the call is still in.
        while (call.state != state) assertTrue("no $state, still ${call.state}", poll(10, SECONDS) != null)
    }

    @Test
    fun callsAnotherIdentityWhoAnswersThenMutesAndHangsUp() {
        // The display name set here is what the server's call listing shows for the device further
        // down.
        val agent = agent(options = CallAgentOptions().setDisplayName("Field Tech 7"))
        val updates = LinkedBlockingQueue<CallsUpdatedEvent>()
        // Registered before startCall so the event that announces the new call lands in the queue.
        agent.addOnCallsUpdatedListener { updates.add(it) }
        val call = agent.startCall(app, listOf(CommunicationIdentifier.fromRawId(ari)), StartCallOptions())
        assertEquals(listOf(call), updates.poll(5, SECONDS)!!.addedCalls)
        val states = LinkedBlockingQueue<CallState>()
        // Registered after startCall; a state reached before this line still counts, because
        // awaitState checks call.state before it polls.
        call.addOnStateChangedListener { states.add(call.state) }
        states.awaitState(call, CallState.RINGING)

        act("/calling/calls/${call.id}/accept", "user=ari.expert@contoso.example")
        states.awaitState(call, CallState.CONNECTED)
        // The remote participant's display name comes from the server's user record, not from
        // anything the device sent.
        assertEquals(listOf("Ari Expert"), call.remoteParticipants.map { it.displayName })

        call.muteOutgoingAudio(app).get(5, SECONDS)
        assertTrue(call.isOutgoingAudioMuted)
        // Ari sees the device muted.
        assertTrue(URL(standIns.server.baseUrl + "/calling/calls?user=ari.expert@contoso.example").readText()
            .contains(""""identity":"$device","displayName":"Field Tech 7","state":"Connected","muted":true"""))

        call.hangUp(HangUpOptions()).get(5, SECONDS)
        assertEquals(CallState.DISCONNECTED, call.state)
        // Code 0 marks a call this side hung up, unlike the decline code in the next test.
        assertEquals(0, call.callEndReason.code)
        // The next CallsUpdated event after the one that added the call is expected to be its
        // removal.
        assertEquals(listOf(call), updates.poll(5, SECONDS)!!.removedCalls)
    }

    @Test
    fun aDeclinedCallEndsWithTheDeclineCodeAndAnIncomingCallCanBeAnswered() {
        val agent = agent()
        val declined = agent.startCall(app, listOf(CommunicationIdentifier.fromRawId(ari)), StartCallOptions())
        val states = LinkedBlockingQueue<CallState>()
        declined.addOnStateChangedListener { states.add(declined.state) }
        // Declining as the callee ends the call at the server, which reports the decline code as
        // the end reason.
        act("/calling/calls/${declined.id}/decline", "user=ari.expert@contoso.example")
        states.awaitState(declined, CallState.DISCONNECTED)
        assertEquals(CallingService.CODE_DECLINED, declined.callEndReason.code)

        val incoming = LinkedBlockingQueue<IncomingCall>()
        // Registered before the server creates the incoming call, so the notification is not
        // missed.
        agent.addOnIncomingCallListener { incoming.add(it) }
        // Creates a new call from the remote user to this device's identity.
        act("/calling/calls", "user=ari.expert@contoso.example&to=$device")
        val ringing = incoming.poll(10, SECONDS)!!
        assertEquals("Ari Expert", ringing.callerInfo.displayName)
        // accept's future completes only once the call is connected, as the next assert relies on.
        val call = ringing.accept(app).get(5, SECONDS)
        assertEquals(CallState.CONNECTED, call.state)
        // Reuses the states queue, which may still hold signals from the declined call; awaitState
        // tolerates them.
        call.addOnStateChangedListener { states.add(call.state) }
        act("/calling/calls/${call.id}/hangup", "user=ari.expert@contoso.example")
        states.awaitState(call, CallState.DISCONNECTED)
    }

    @Test
    fun aMeetingInviteeJoinsAtOnceAndAdmitsAGuestFromTheLobby() {
        // The meeting link embeds an encoded event id; the guest below sends the same link
        // URL-encoded, so both sides name one meeting.
        val meetingId = Base64.getUrlEncoder().withoutPadding().encodeToString("ev-0001".toByteArray())
        val link = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_$meetingId%40thread.v2/0"
        val call = agent("8:orgid:a1d9c0de-0001-4000-8000-000000000001").join(app, TeamsMeetingLinkLocator(link), JoinCallOptions())
        // This identity is connected at once, with no lobby wait, unlike the guest.
        assertEquals(CallState.CONNECTED, call.state)
        val lobbyUpdates = LinkedBlockingQueue<ParticipantsUpdatedEvent>()
        // Registered before the guest joins, so the lobby update is captured.
        call.callLobby.addOnLobbyParticipantsUpdatedListener { lobbyUpdates.add(it) }

        act("/calling/meetings", "user=8:acs:guest-1&link=" + URLEncoder.encode(link, "UTF-8"))
        val guest = lobbyUpdates.poll(10, SECONDS)!!.addedParticipants.single()
        assertEquals(ParticipantState.IN_LOBBY, guest.state)
        // Admitting moves the guest from the lobby list into the remote participants, leaving the
        // lobby empty.
        call.callLobby.admit(listOf(guest.identifier)).get(5, SECONDS)
        assertEquals(listOf("8:acs:guest-1"), call.remoteParticipants.map { it.identifier.rawId })
        assertEquals(listOf<RemoteParticipant>(), call.callLobby.participants)
    }

    @Test
    fun anAgentNeedsAVoipScopedTokenThatTheServiceIssued() {
        // Builds a three-part token with fixed first and last segments and the claims as the
        // base64url middle one, so only the claims differ between cases.
        fun token(claims: String) = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray()) + ".c2ln"
        // The agent future fails with an ExecutionException; its cause's message carries the
        // reason for the refusal.
        fun failure(token: String) = assertThrows(ExecutionException::class.java) {
            CallClient().createCallAgent(app, CommunicationTokenCredential(token)).get(10, SECONDS)
        }.cause!!.message!!
        val exp = Instant.now().epochSecond + 3600
        assertTrue(failure(token("""{"skypeid":"$device","acsScope":"chat","exp":$exp}""")).contains("'voip' or 'voip.join' scope"))
        // Even with the voip scope, a token the service did not issue is refused.
        assertTrue(failure(token("""{"skypeid":"$device","acsScope":"voip","exp":$exp}""")).contains("Needs an ACS token"))
    }

    @Test
    fun mediaStatisticsReportWhatTheOutgoingVideoStreamSent() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val call = agent().startCall(app, listOf(CommunicationIdentifier.fromRawId(ari)), StartCallOptions())
        val states = LinkedBlockingQueue<CallState>()
        call.addOnStateChangedListener { states.add(call.state) }
        act("/calling/calls/${call.id}/accept", "user=ari.expert@contoso.example")
        states.awaitState(call, CallState.CONNECTED)

        // A 64 by 48 RGBA frame takes 64 * 48 * 4 = 12288 bytes, which is the buffer size each
        // frame below allocates.
        val format = VideoStreamFormat().setWidth(64).setHeight(48).setPixelFormat(VideoStreamPixelFormat.RGBA).setFramesPerSecond(15f)
        val stream = VirtualOutgoingVideoStream(RawOutgoingVideoStreamOptions().apply { formats = listOf(format) })
        call.startVideo(app, stream).get(5, SECONDS)
        val reports = LinkedBlockingQueue<MediaStatisticsReport>()
        val statistics = call.feature(Features.MEDIA_STATISTICS)
        // A 1 s interval makes reports arrive quickly enough for the 10 s polls.
        statistics.updateReportIntervalInSeconds(1)
        statistics.addOnReportReceivedListener { reports.add(it.report) }
        // Each frame is awaited before the next is sent, so all five are out before reports are
        // read.
        repeat(5) {
            stream.sendRawVideoFrame(RawVideoFrameBuffer().setBuffers(listOf(ByteBuffer.allocate(64 * 48 * 4))).setStreamFormat(format)).get(5, SECONDS)
        }
        // Earlier reports may count fewer packets, so reports are read until one shows 5. A poll
        // that times out yields null, which ends the sequence and makes first throw.
        val video = generateSequence { reports.poll(10, SECONDS) }.map { it.outgoingStatistics.videoStatistics.single() }.first { it.packetCount == 5 }
        // The codec name is reported as the pixel format's name.
        assertEquals(listOf(64, 48, "RGBA"), listOf(video.frameWidth, video.frameHeight, video.codecName))
    }
}
