package com.dorritix.acs.call.ui.participants

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.CallAgent
import com.azure.android.communication.calling.CallClient
import com.azure.android.communication.calling.JoinCallOptions
import com.azure.android.communication.calling.TeamsMeetingLinkLocator
import com.azure.android.communication.common.CommunicationTokenCredential
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Instant
import java.util.Base64
import java.util.concurrent.TimeUnit.SECONDS

/** Who is in the call and who waits in the lobby, as a meeting's participants come, wait and are admitted. */
@RunWith(RobolectricTestRunner::class)
class ParticipantsManagerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Granted in the initializer, so the audio permission is already held when a test body creates
     * an agent and joins a call.
     */
    private val standIns = StandIns.start(app).also { shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO) }
    private val agents = mutableListOf<CallAgent>()

    @After fun stop() {
        agents.forEach { it.dispose() }
        standIns.stop()
    }

    private fun act(path: String, body: String) {
        val connection = URL(standIns.server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        assertTrue(connection.responseCode < 400)
    }

    /**
     * Polls the manager's state every 20 ms until the condition holds, failing after 10 seconds
     * with the last state in the message. It returns the state read after the condition held, so
     * the caller asserts against one value.
     */
    private fun awaitState(manager: ParticipantsManager, condition: (ParticipantsManagerState) -> Boolean): ParticipantsManagerState {
        val end = System.currentTimeMillis() + 10_000
        while (!condition(manager.state.value)) {
            assertTrue("still ${manager.state.value}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
        return manager.state.value
    }

    @Test
    fun membersAreInTheCallAndAGuestWaitsInTheLobbyUntilAdmitted() {
        // The meeting id is the URL-safe, unpadded Base64 of a fixed text, set into the link's
        // thread part; the same link is posted with each join below, so the agent and the joiners
        // name the same meeting.
        val meetingId = Base64.getUrlEncoder().withoutPadding().encodeToString("ev-0001".toByteArray())
        val link = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_$meetingId%40thread.v2/0"
        val token = standIns.server.acsToken("8:orgid:a1d9c0de-0001-4000-8000-000000000001", Instant.now().plusSeconds(3600))
        // Waits up to 10 seconds for the agent; it goes into agents at once, so teardown disposes
        // it even if a later assertion fails.
        val agent = CallClient().createCallAgent(app, CommunicationTokenCredential(token)).get(10, SECONDS).also { agents += it }
        val call = agent.join(app, TeamsMeetingLinkLocator(link), JoinCallOptions())
        // Wired as the in-call state wires its call: members into the map, the lobby into its own set.
        val manager = ParticipantsManager()
        // Both listeners are attached before any join is triggered, so no participant event can
        // arrive unheard.
        call.addOnRemoteParticipantsUpdatedListener { event ->
            event.addedParticipants.forEach { manager.addParticipant(it, null) }
            event.removedParticipants.forEach { manager.removeParticipant(it) }
        }
        call.callLobby.addOnLobbyParticipantsUpdatedListener { event ->
            manager.updateState { it.copy(participantsInLobby = it.participantsInLobby + event.addedParticipants - event.removedParticipants.toSet()) }
        }
        // Just after joining, with nobody else present, the manager has no one in the call.
        assertFalse(manager.state.value.hasParticipantsInCall)

        // The organisation member is put straight into the call, not the lobby, as the empty lobby
        // below shows.
        act("/calling/meetings", "user=ari.expert@contoso.example&link=" + URLEncoder.encode(link, "UTF-8"))
        val withAri = awaitState(manager) { it.hasParticipantsInCall }
        assertEquals(listOf("Ari Expert"), withAri.participantsInCall.map { it.displayName })
        // With a single participant in the call, that participant is also the one displayed.
        assertEquals("Ari Expert", withAri.displayedParticipant?.displayName)
        assertTrue(withAri.pendingLobbyParticipants.isEmpty())

        // A guest identity joining the same meeting is held in the lobby, so only the lobby set
        // changes and the call list stays as it was.
        act("/calling/meetings", "user=8:acs:guest-1&link=" + URLEncoder.encode(link, "UTF-8"))
        val waiting = awaitState(manager) { it.pendingLobbyParticipants.isNotEmpty() }
        assertEquals(listOf("8:acs:guest-1"), waiting.pendingLobbyParticipants.map { it.identifier.rawId })
        assertEquals(listOf("Ari Expert"), waiting.participantsInCall.map { it.displayName })

        // Admitting through the call's lobby moves the guest out of the lobby and into the remote
        // participants, and both listeners report it.
        call.callLobby.admit(waiting.pendingLobbyParticipants.map { it.identifier }).get(5, SECONDS)
        // Waits for both effects together, since the lobby removal and the participant addition
        // arrive as separate events.
        val admitted = awaitState(manager) { it.pendingLobbyParticipants.isEmpty() && it.participantsInCall.size == 2 }
        // Compared as a set because the two participants' order depends on when their events
        // arrived.
        assertEquals(setOf("8:orgid:a1d9c0de-0002-4000-8000-000000000002", "8:acs:guest-1"), admitted.participantsInCall.map { it.identifier.rawId }.toSet())
    }
}
