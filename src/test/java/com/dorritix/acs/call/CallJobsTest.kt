/*
 * Runs whole calls through CallScreenState against the calling service of the StandIns server,
 * acting as the other people by posting accept, hangup, admit and reject requests to it. A
 * TeamsCallAgentProvider built from the signed-in session supplies the agent. Koin is started in
 * init with the objects the in-call state resolves, so it is up before any call starts, and it is
 * stopped after each test together with the agent and the server. Each test drives a call, then
 * waits with await, which runs the main looper until the app's state flows reach the expected
 * value or 15 seconds pass. stateOf reads the server's own view of a participant to check outcomes
 * the device doesn't report.
 */
package com.dorritix.acs.call

import android.Manifest
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.CallClient
import com.azure.android.communication.calling.CallState
import com.dorritix.acs.addon.AddonJwtRepository
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.auth.domain.ObserveUserPermissionsUseCase
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.camera.CameraXWithPreviewStreamer
import com.dorritix.acs.call.camera.RotationObserver
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.GetCommunicationTokenUseCase
import com.dorritix.acs.call.domain.ObserveFeatureGatesUseCase
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.commands.InCallCommandManager
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.chat.domain.GetCallChatUseCase
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.contacts.SignedIn
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.user.domain.GetUserProfileUseCase
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.AudioCommander
import com.dorritix.environmentbridge.EnvironmentRepository
import com.github.michaelbull.result.get
import com.sylera.account.bridge.BridgedAccountStateSource
import com.sylera.account.featuregate.data.EntitlementCatalogRepository
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.time.Clock
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** Calls placed and ended through the app's in-call state, with the stand-in calling service. */
@OptIn(kotlin.time.ExperimentalTime::class)
@RunWith(RobolectricTestRunner::class)
class CallJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Microphone and camera permissions are granted before any test runs, because every call here
     * is started with camera and screen streamers.
     */
    private val standIns = StandIns.start(app).also { shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA) }
    private val s = SignedIn(app, standIns)
    /**
     * This same instance is passed both to the token use case and to the provider.
     */
    private val anonymous = DefaultAnonymousSessionRepository(AddonJwtRepository(s.client, s.dispatchers, s.authConfig), s.client, s.authConfig, s.dispatchers)
    /**
     * Shared by the token use case and the Koin-registered ObserveUserPermissionsUseCase.
     */
    private val tokens = AuthCommunicationTokenRepository(s.authConfig, s.client)
    /**
     * The provider creates and holds the call agent that each test fetches with getOrCreateAgent;
     * stop() disposes whatever agent it holds at that point.
     */
    private val provider = TeamsCallAgentProvider(
        app, CallClient(), s.dispatchers,
        GetCommunicationTokenUseCase(s.session, s.authConfig, tokens, s.silentTokens, anonymous, s.dispatchers),
        GetUserProfileUseCase(s.users, s.dispatchers), GuestNameRepository(app), s.session, anonymous,
    )
    /**
     * A lifecycle owner fixed at RESUMED. createUnsafe skips the main-thread checks, so the owner
     * can be built and read from the test thread.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    /**
     * Registers the objects the in-call code resolves through Koin before any call object is made.
     * d pins one AppDispatchers instance for all of them.
     */
    init {
        val d: AppDispatchers = s.dispatchers
        startKoin {
            modules(module {
                single { d }
                single { RotationObserver(app) }
                single { ChatRepository(s.client, s.authConfig, s.session) }
                single { GetCallChatUseCase(get(), d) }
                single { ObserveUserPermissionsUseCase(s.session, tokens, d) }
                // Feature gates come from a bridged account state and an entitlement catalog
                // reached through its own OkHttp client with JSON content negotiation.
                single {
                    ObserveFeatureGatesUseCase(
                        BridgedAccountStateSource(app, d, Clock.System),
                        EntitlementCatalogRepository(HttpClient(OkHttp) { install(ContentNegotiation) { json() } }, EnvironmentRepository(app, d), d),
                    )
                }
                single { AudioCommander(app, d) }
                single { ZoomControlInterval(app) }
                single { VolumeControlInterval(0, 10) }
                single { s.appConfig }
                // A factory, not a single: each resolution builds a new InCallCommandManager from
                // the parameter passed at that resolution.
                factory { params -> InCallCommandManager(params.get(), d) }
            })
        }
    }

    /**
     * The provider's current agent, if any, is disposed while Koin and the server are still
     * running; only then are they stopped.
     */
    @After fun stop() {
        provider.callAgentFlow.value?.dispose()
        stopKoin()
        standIns.stop()
    }

    /**
     * Unlike the await in CalendarViewModelTest, this one works to a 15-second deadline. It checks
     * the condition before each idle and fails with a message naming what was awaited.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The state [user] has in the meeting's call, as the calling service tells them. */
    private fun stateOf(user: String): String? =
        Regex(""""identity":"8:orgid:$user","displayName":"[^"]*","state":"(\w+)"""")
            .findAll(URL(standIns.server.baseUrl + "/calling/calls?user=8:orgid:$user").readText()).lastOrNull()?.groupValues?.get(1)

    @Test
    fun anOutgoingCallRingsConnectsWhenAcceptedMutesAndEndsWhenTheCalleeHangsUp() = runBlocking {
        // Signing in first means the agent below is made for the signed-in user.
        s.signIn()
        // get() gives null for a failed result, so the !! fails the test right here if no agent
        // could be made.
        val agent = provider.getOrCreateAgent().get()!!
        val ari = UserContact(ARI_ID, "ari.expert@contoso.example", "Ari Expert", UserType.OrganizationUser)
        // startCall places the call to Ari. The call id that the server's endpoints use is only
        // read after ringing is seen.
        val call = CallScreenState.startCall(app, agent, ari, owner, camera(), screen())
        val ended = LinkedBlockingQueue<CallEndReason>()
        call.onCallEndListener = { ended.add(it) }
        await("ringing") { call.callState.value == CallState.RINGING }
        val id = call.call.id

        // Ari accepts at the server. The wait then needs both the CONNECTED state and at least one
        // remote participant in the call.
        assertEquals(200, s.post("/calling/calls/$id/accept", "user=ari.expert@contoso.example"))
        await("connected with Ari") { call.callState.value == CallState.CONNECTED && call.remoteParticipantsState.value.hasParticipantsInCall }

        // Muting is checked on both sides: first the local isMuted flow, then the server's listing
        // for Ari, which must show a muted participant.
        call.setIsMuted(true)
        await("muted") { call.isMuted.value }
        assertTrue(URL(standIns.server.baseUrl + "/calling/calls?user=ari.expert@contoso.example").readText().contains("\"muted\":true"))

        // The callee's hang-up must reach onCallEndListener as UserHungUp. poll returns null after
        // 10 seconds, and that null fails the equality.
        assertEquals(200, s.post("/calling/calls/$id/hangup", "user=ari.expert@contoso.example"))
        assertEquals(CallEndReason.UserHungUp, ended.poll(10, SECONDS))
        await("disconnected") { call.callState.value == CallState.DISCONNECTED }
    }

    @Test
    fun aCallAfterTheFirstSignInOnAFreshStartGoesOutAsTheSignedInUser() = runBlocking {
        // On a fresh start the guest's agent is made before anyone signs in.
        provider.getOrCreateAgent().get()!!
        s.signIn()
        // This second getOrCreateAgent, after sign-in, must give an agent for Dana and not reuse
        // the earlier one. The server's listing at Ari checks this by Dana's identity and display
        // name.
        val agent = provider.getOrCreateAgent().get()!!
        val ari = UserContact(ARI_ID, "ari.expert@contoso.example", "Ari Expert", UserType.OrganizationUser)
        val call = CallScreenState.startCall(app, agent, ari, owner, camera(), screen())
        await("ringing") { call.callState.value == CallState.RINGING }
        val atAri = URL(standIns.server.baseUrl + "/calling/calls?user=ari.expert@contoso.example").readText()
        assertTrue(atAri, atAri.contains(""""identity":"8:orgid:${SignedIn.DANA_ID}","displayName":"Dana Field""""))
    }

    @Test
    fun aMeetingJoinedByItsLinkWaitsInTheLobbyUntilAdmittedFollowsItsParticipantsAndEndsWhenRejected() = runBlocking {
        // Carmen is not invited to Ari's pump inspection, so her device waits in its lobby.
        s.signIn("carmen.ortiz@contoso.example")
        // The agent is made for Carmen's session, not the default user's.
        val agent = provider.getOrCreateAgent().get()!!
        // The link is built from the event id ev-0001 in unpadded URL-safe Base64, placed between
        // the meeting prefix and the thread suffix.
        val link = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_" +
            Base64.getUrlEncoder().withoutPadding().encodeToString("ev-0001".toByteArray()) + "%40thread.v2/0"
        // Ari joins the meeting at the server before Carmen's device does.
        assertEquals(200, s.post("/calling/meetings", "user=ari.expert@contoso.example&link=" + URLEncoder.encode(link, "UTF-8")))

        // isMeetingOrganizer is false, since Carmen only joins Ari's meeting.
        val admitted = CallScreenState.joinMeeting(app, agent, MeetingUrl.Teams(link), "Carmen", isMeetingOrganizer = false, owner, camera(), screen())
        await("the lobby") { admitted.callState.value == CallState.IN_LOBBY }
        // Ari admits Carmen's call by its id; once admitted, Ari must be the only participant in
        // her call.
        assertEquals(200, s.post("/calling/calls/${admitted.call.id}/admit", "user=ari.expert@contoso.example"))
        await("admitted to Ari") { admitted.callState.value == CallState.CONNECTED && admitted.remoteParticipantsState.value.hasParticipantsInCall }
        assertEquals(listOf("Ari Expert"), admitted.remoteParticipantsState.value.participantsInCall.map { it.displayName })
        // Ari leaves and rejoins: the participants follow.
        assertEquals(200, s.post("/calling/calls/${admitted.call.id}/hangup", "user=ari.expert@contoso.example"))
        // The participant list must first empty and then refill as Ari leaves and rejoins, without
        // Carmen's call changing.
        await("Ari gone") { !admitted.remoteParticipantsState.value.hasParticipantsInCall }
        assertEquals(200, s.post("/calling/meetings", "user=ari.expert@contoso.example&link=" + URLEncoder.encode(link, "UTF-8")))
        await("Ari back") { admitted.remoteParticipantsState.value.hasParticipantsInCall }
        admitted.hangUp(true)
        await("left") { admitted.callState.value == CallState.DISCONNECTED }

        // A second join of the same link waits in the lobby again. Rejecting it must end the call
        // with CallEndReason.Other, not UserHungUp.
        val rejected = CallScreenState.joinMeeting(app, agent, MeetingUrl.Teams(link), "Carmen", isMeetingOrganizer = false, owner, camera(), screen())
        val ended = LinkedBlockingQueue<CallEndReason>()
        rejected.onCallEndListener = { ended.add(it) }
        await("the lobby again") { rejected.callState.value == CallState.IN_LOBBY }
        assertEquals(200, s.post("/calling/calls/${rejected.call.id}/reject", "user=ari.expert@contoso.example"))
        assertEquals(CallEndReason.Other, ended.poll(10, SECONDS))
    }

    /**
     * Each call gets fresh streamers: the main camera config with its EIS and rotation helpers,
     * and an RGBA screen-share streamer.
     */
    private fun camera() = CameraXWithPreviewStreamer(OutgoingVideoStreamConfig.mainCameraConfig, s.dispatchers, EisManager(app), RotationObserver(app))
    private fun screen() = ScreenShareStreamer(OutgoingVideoStreamConfig.RGBA, app)

    /**
     * Joins as Dana with isMeetingOrganizer set, the role the last test depends on.
     */
    private fun join(agent: AlmerCallAgent, link: String): InCall = CallScreenState.joinMeeting(
        app, agent, MeetingUrl.Teams(link), "Dana", isMeetingOrganizer = true, owner, camera(), screen(),
    )

    @Test
    fun theOrganizerEndsTheMeetingForTheLastOtherPersonAndLeavesALargerOneRunning() = runBlocking {
        s.signIn()
        val agent = provider.getOrCreateAgent().get()!!
        // Dana organizes the daily stand-up; its attendees are users 4 and 5.
        val link = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_" +
            Base64.getUrlEncoder().withoutPadding().encodeToString("ev-0002".toByteArray()) + "%40thread.v2/0"
        // Adds a user to the meeting at the server by raw identity and returns the response
        // status.
        fun attend(user: String) = s.post("/calling/meetings", "user=8:orgid:$user&link=" + URLEncoder.encode(link, "UTF-8"))

        // First round: only Dana and user 4 are in the meeting. When Dana hangs up with one other
        // left, the server must show user 4 as Disconnected, meaning the meeting ended for user 4
        // too.
        val small = join(agent, link)
        await("Dana in the meeting") { small.callState.value == CallState.CONNECTED }
        assertEquals(200, attend(USER_4))
        await("one other in the call") { small.remoteParticipantsState.value.participantsInCall.size == 1 }
        small.hangUp(true)
        await("the meeting to end for user 4") { stateOf(USER_4) == "Disconnected" }

        // Second round, with a new call on the same link and two others present. Dana's hang-up
        // only removes Dana, and users 4 and 5 must stay Connected.
        val large = join(agent, link)
        await("Dana in the new meeting") { large.callState.value == CallState.CONNECTED }
        assertEquals(200, attend(USER_4))
        assertEquals(200, attend(USER_5))
        await("two others in the call") { large.remoteParticipantsState.value.participantsInCall.size == 2 }
        large.hangUp(true)
        await("Dana to leave") { large.callState.value == CallState.DISCONNECTED }
        assertEquals("Connected", stateOf(USER_4))
        assertEquals("Connected", stateOf(USER_5))
    }

    private companion object {
        /**
         * Object ids used both in UserContact and in the 8:orgid: raw identities the server lists.
         */
        const val ARI_ID = "a1d9c0de-0002-4000-8000-000000000002"
        const val USER_4 = "a1d9c0de-0004-4000-8000-000000000004"
        const val USER_5 = "a1d9c0de-0005-4000-8000-000000000005"
    }
}
