@file:OptIn(kotlin.time.ExperimentalTime::class)

package com.dorritix.acs.call.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Looper
import android.os.PowerManager
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.CallClient
import com.azure.android.communication.calling.CallState
import com.dorritix.acs.addon.AddonCodesRepository
import com.dorritix.acs.addon.AddonConnectionRepository
import com.dorritix.acs.addon.AddonJwtRepository
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.auth.domain.ObserveUserPermissionsUseCase
import com.dorritix.acs.call.camera.CameraXSurfaceViewStreamer
import com.dorritix.acs.call.camera.CameraXWithPreviewStreamer
import com.dorritix.acs.call.camera.RotationObserver
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.data.DefaultIncomingTeamsCallsRepository
import com.dorritix.acs.call.domain.GetCommunicationTokenUseCase
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.ObserveAvailableInCallCommandsUseCase
import com.dorritix.acs.call.domain.ObserveFeatureGatesUseCase
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.call.domain.model.CallSource
import com.dorritix.acs.call.domain.model.VolumeCommand
import com.dorritix.acs.call.service.IncomingCallAppStateTracker
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.callscreenstate.CallType
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import android.graphics.BitmapFactory
import android.graphics.Color
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import com.dorritix.acs.call.ui.commands.InCallCommandManager
import com.dorritix.acs.call.ui.commands.WearHfInCallCommandsController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.chat.domain.GetCallChatUseCase
import com.dorritix.acs.common.audio.AudioPlayer
import com.dorritix.acs.common.audio.ToneGeneratorManager
import com.dorritix.acs.contacts.Directory
import com.dorritix.acs.contacts.SignedIn
import com.dorritix.acs.contacts.domain.AddToCallHistoryUseCase
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType
import com.dorritix.acs.system.data.PowerEventRepositoryImpl
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.user.domain.GetUserProfileUseCase
import com.dorritix.acs.wearhf.WearHfRootDirectivesManager
import com.dorritix.common.ui.activity_state_tracking.ActivityStateProvider
import com.dorritix.devicecontrol.monitors.AudioCommander
import com.dorritix.devicecontrol.monitors.TorchCommander
import com.sylera.account.bridge.BridgedAccountStateSource
import com.sylera.account.featuregate.data.EntitlementCatalogRepository
import com.dorritix.environmentbridge.EnvironmentRepository
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import androidx.activity.compose.setContent
import com.dorritix.acs.system.domain.PowerEvent
import com.dorritix.acs.theme.TeamsTheme
import kotlinx.serialization.json.JsonPrimitive
import stubs.deviceagent.ConfigurationProviderStandIn
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.domain.model.Meeting
import org.robolectric.shadows.ShadowToneGenerator
import java.net.URLEncoder
import java.util.Base64
import kotlinx.coroutines.flow.update
import com.github.michaelbull.result.get
import com.dorritix.acs.call.domain.model.IncomingTeamsCall
import java.time.Duration
import kotlin.time.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.wearhf.WearHfSpeechStandIn
import com.azure.android.communication.calling.Features
import com.azure.android.communication.calling.OutgoingVideoStatistics
import com.dorritix.acs.call.camera.CameraStreamer
import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.camera.ShadowCallClientLibraries
import com.dorritix.acs.di.callModule
import com.dorritix.acs.thermal.repository.ThermalRepository
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.camera.BackCameraStandIn
import stubs.camera.ShadowImageProcessingUtil
import stubs.camera.ShadowProcessCameraProvider
import stubs.camera.ShadowProcessCameraProviderCompanion
import stubs.thermal.ShadowCalibration
import stubs.thermal.ShadowCamera
import stubs.thermal.ShadowDiscoveryFactory
import stubs.thermal.ShadowIntegratedScanner
import stubs.thermal.ShadowRemoteControl
import stubs.thermal.ShadowStream
import stubs.thermal.ShadowTemperatureRange
import stubs.thermal.ShadowThermalLog
import stubs.thermal.ShadowThermalStreamer
import android.media.projection.MediaProjectionManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dorritix.acs.call.ui.commands.TakePictureGlobalCommand
import com.dorritix.acs.deeplinks.DeeplinkParser
import com.dorritix.acs.deeplinks.JoinMeetingDeepLinkHandler
import com.dorritix.acs.deeplinks.StartCallDeepLinkHandler
import com.dorritix.statusbar.compose.LocalSystemStatusUiState
import com.dorritix.statusbar.SystemStatusUiState
import com.dorritix.statusbar.battery.BatteryState
import com.dorritix.statusbar.bluetooth.BluetoothState
import com.dorritix.statusbar.network.ConnectionType
import com.dorritix.statusbar.network.NetworkState
import com.dorritix.statusbar.time.TimeState
import android.content.Intent
import android.net.Uri
import com.dorritix.acs.contacts.domain.FetchFavouriteContactsUseCase
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.handleDeeplink
import com.dorritix.common.value

/** Outgoing calls placed through the call view model, against the stand-in calling service. */
@RunWith(RobolectricTestRunner::class)
class CallViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app).also {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }
    private val s = SignedIn(app, standIns)
    /**
     * Directory over the same session; its contacts and chats feed the model, the Koin graph and
     * the recents check.
     */
    private val dir = Directory(s)
    /**
     * setup() takes the activity through create, start and resume. The activity then serves as
     * context, lifecycle owner and compose host for the whole test.
     */
    private val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = screen.get()
    /**
     * Shared by the token use case and the permissions use case in Koin, so both get tokens from
     * the same repository.
     */
    private val teamsTokens = AuthCommunicationTokenRepository(s.authConfig, s.client)
    private val anonymous = DefaultAnonymousSessionRepository(AddonJwtRepository(s.client, s.dispatchers, s.authConfig), s.client, s.authConfig, s.dispatchers)
    private val provider = TeamsCallAgentProvider(
        app, CallClient(), s.dispatchers,
        GetCommunicationTokenUseCase(s.session, s.authConfig, teamsTokens, s.silentTokens, anonymous, s.dispatchers),
        GetUserProfileUseCase(s.users, s.dispatchers), GuestNameRepository(app), s.session, anonymous,
    )
    /**
     * The gates read the account bridge and the entitlement catalog over a real Ktor client with
     * JSON content negotiation. The thermal test opens them by setting the account bridge's state.
     */
    private val gates = ObserveFeatureGatesUseCase(
        BridgedAccountStateSource(app, s.dispatchers, Clock.System),
        EntitlementCatalogRepository(HttpClient(OkHttp) { install(ContentNegotiation) { json() } }, EnvironmentRepository(app, s.dispatchers), s.dispatchers),
    )
    private val rotation = RotationObserver(app)
    private val eis = EisManager(app)
    private val zoom = ZoomControlInterval(app)
    private val volume = VolumeControlInterval(0, 4)
    /**
     * Tests push calls into this store's _incomingCalls themselves, in the monitor service's
     * place.
     */
    private val incomingCalls = DefaultIncomingTeamsCallsRepository()
    /**
     * Tests publish unplug events here to reach the model's unplug handling.
     */
    private val power = PowerEventRepositoryImpl()
    /** Set before the call by a test that takes pictures: the Navigator's surface-view camera over the back-camera stand-in. */
    private var navigatorCamera = false
    /**
     * The streamer is chosen once, on first access from Koin or from the model, so navigatorCamera
     * must be set before either. Koin singles are created on first request, not when Koin starts.
     */
    private val mainCamera: MainCameraStreamer by lazy {
        if (navigatorCamera) CameraXSurfaceViewStreamer(OutgoingVideoStreamConfig.mainCameraConfig, s.dispatchers, eis, rotation)
        else CameraXWithPreviewStreamer(OutgoingVideoStreamConfig.mainCameraConfig, s.dispatchers, eis, rotation)
    }

    init {
        // What the in-call state takes from the app's modules.
        startKoin {
            androidContext(app)
            // The app's in-call camera definitions, then the test's; this host is no thermal
            // device type, so the thermal streamer is the one the app builds on those.
            modules(callModule, module {
                // Defers to the lazy field, so Koin and the model share one streamer.
                single<MainCameraStreamer> { mainCamera }
                // Built only when first requested, over its own thermal repository.
                single { DorriTixThermalCameraStreamer(OutgoingVideoStreamConfig.Thermal, ThermalRepository(s.dispatchers), eis, s.dispatchers) }
                single { s.dispatchers }
                single { rotation }
                single { dir.chats }
                single { GetCallChatUseCase(dir.chats, s.dispatchers) }
                single { ObserveUserPermissionsUseCase(s.session, teamsTokens, s.dispatchers) }
                single { gates }
                single { AudioCommander(app, s.dispatchers) }
                single { zoom }
                single { volume }
                single { s.appConfig }
                // The platform's MediaProjectionManager; the !! fails the first request if the
                // system service is absent.
                single { app.getSystemService(MediaProjectionManager::class.java)!! }
                single { TakePictureGlobalCommand(app) }
                // Builds a new manager on every request. Its first argument comes from the
                // caller's parameters and the second from Koin.
                factory { params -> InCallCommandManager(params.get(), get()) }
            })
        }
    }

    /** The device agent's config as the view model reads it; a test with other settings loads it again. */
    private var appConfig = s.appConfig

    // Built once Dana is signed in: the view model asks for its call agent at once.
    private val model by lazy { CallViewModel(
        AddonCodesRepository(AddonConnectionRepository(AddonJwtRepository(s.client, s.dispatchers, s.authConfig), s.dispatchers, s.authConfig), s.appConfig, s.dispatchers),
        provider,
        AudioPlayer(app),
        s.presence,
        dir.contacts,
        AddToCallHistoryUseCase(dir.contacts, s.dispatchers),
        ObserveAvailableInCallCommandsUseCase(s.dispatchers, zoom, volume),
        gates,
        WearHfInCallCommandsController(WearHfRootDirectivesManager(), activity),
        power,
        TorchCommander(app.packageManager, app.getSystemService(CameraManager::class.java)!!),
        ToneGeneratorManager(s.dispatchers),
        eis,
        mainCamera,
        ScreenShareStreamer(OutgoingVideoStreamConfig.RGBA, app),
        appConfig,
        incomingCalls,
        IncomingCallAppStateTracker(s.dispatchers, app.getSystemService(PowerManager::class.java)!!, ActivityStateProvider(app, Activity::class)),
        s.dispatchers,
    ) }
    /**
     * The callee of most outgoing calls, under the directory id ARI_ID.
     */
    private val ari = UserContact(ARI_ID, "ari.expert@contoso.example", "Ari Expert", UserType.OrganizationUser)

    /**
     * Started at construction and stopped in stop; tests speak commands through it.
     */
    private val speech = WearHfSpeechStandIn(activity).start()

    @After fun stop() {
        // The screen goes first, so nothing of it outlives the test.
        screen.pause().stop().destroy()
        // Queued main-looper work is run now: Robolectric drops it at the end of the test, which
        // would leave Compose's shared UI dispatcher waiting for it in the next test.
        shadowOf(Looper.getMainLooper()).idle()
        speech.stop()
        ConfigurationProviderStandIn.settings = emptyMap()
        (model.currentState as? InCall)?.hangUp(false)
        provider.callAgentFlow.value?.dispose()
        // Koin is global, and each test instance calls startKoin again.
        stopKoin()
        standIns.stop()
        // Keeps a pixel source set by one test from carrying over to the next.
        BackCameraStandIn.reset()
    }

    /**
     * Returns the first non-null read within 15 s. Each turn advances the main looper by 20 ms,
     * then reads, then sleeps 20 ms of real time. On timeout the message lists the screen's texts
     * and test tags, the model's state and error, the agent and the join job. runCatching keeps
     * that report from throwing when nothing is composed, since nodes() then fails.
     */
    private fun <T> await(what: String, read: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            // The main looper's clock moves with the wait, so the view model's delays run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The read runs after the looper has moved, so a state set by delayed work is seen on
            // the same turn.
            read()?.let { return it }
            assertTrue("no $what, screen ${runCatching { texts() + nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) } }}, state ${model.currentState}, error ${model.error.value}, agent ${provider.callAgentFlow.value}, job ${model.joinFlowJob}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Ari's side of the call at the service: its id while it is listed. */
    private fun arisCallId(): String? =
        Regex("\"id\":\"([^\"]+)\"").find(s.get("/calling/calls?user=ari.expert@contoso.example"))?.groupValues?.get(1)

    /**
     * Countdown, ringing, acceptance at the service, then a local hang-up.
     */
    @Test
    fun aCountdownThenACallThatRingsConnectsAndIsHungUp() = runBlocking<Unit> {
        s.signIn()
        // A one-second countdown, started by the user in the app.
        model.startCall(activity, ari, activity, 1, CallSource.UserInApp)
        // The countdown shows the callee and its seconds before the call is placed.
        val countdown = await("countdown") { (model.currentState as? CallScreenState.Idle)?.startingCallState }
        assertEquals("Ari Expert", countdown.callee.displayName)
        assertEquals(1, countdown.countdownSeconds)

        // Once the countdown runs out, the state becomes InCall.
        val call = await("call") { model.currentState as? InCall }
        assertEquals(CallType.Outgoing, call.callType)
        assertEquals("Ari Expert", call.callName)
        await("ringing") { call.callState.value.takeIf { it == CallState.RINGING } }

        // The callee accepts at the server once its side of the call exists.
        assertEquals(200, s.post("/calling/calls/${await("Ari's call") { arisCallId() }}/accept", "user=ari.expert@contoso.example"))
        await("connected") { call.callState.value.takeIf { it == CallState.CONNECTED } }
        await("Ari in the call") { call.remoteParticipantsState.value.participantsInCall.singleOrNull() }

        model.finishCall(call)
        // finishCall moves the state to EndedCall before it returns, so this is checked without
        // waiting.
        assertEquals(CallScreenState.EndedCall(CallType.Outgoing, CallEndReason.UserHungUp), model.currentState)
        // Afterwards the SDK call itself must reach DISCONNECTED.
        val ended = await("the call ended at the service") { call.callState.value.takeIf { it == CallState.DISCONNECTED } }
    }

    /** Ari calls Dana; the agent's calls reach the store as the monitor service puts them there. */
    private suspend fun ariCalls(): IncomingTeamsCallUiModel {
        // get() takes the success value of the result or null, and the !! turns null into a
        // failure.
        val agent = provider.getOrCreateAgent().get()!!
        // Each incoming call on the agent is added to the store, as the monitor service would add
        // it.
        agent.addOnIncomingCallListener { call -> incomingCalls._incomingCalls.update { it + IncomingTeamsCall(call) } }
        assertEquals(200, s.post("/calling/calls", "user=ari.expert@contoso.example&to=${SignedIn.DANA}"))
        // Waits for exactly one listed call, of the Teams kind.
        return await("incoming call") { model.incomingCalls.value.singleOrNull() as? IncomingTeamsCallUiModel }
    }

    @Test
    fun anIncomingCallIsListedAndAnswered() = runBlocking<Unit> {
        s.signIn()
        val ringing = ariCalls()
        assertEquals("Ari Expert", ringing.callerName)

        // A call started while another rings waits for the prompt to go; answering gives it up.
        model.startCall(activity, ari, activity, 1, CallSource.UserInApp)
        // Answering right after a countdown has started must give up the countdown in favour of
        // the answered call.
        model.acceptCall(ringing, activity, activity)
        val call = await("answered call") { model.currentState as? InCall }
        assertEquals(CallType.Incoming, call.callType)
        await("connected") { call.callState.value.takeIf { it == CallState.CONNECTED } }
        await("the prompt gone") { model.incomingCalls.value.takeIf { it.isEmpty() } }
        // Two seconds of looper time run well past the one-second countdown; the answered call
        // must still be the very same object afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertSame(call, model.currentState)

        // Ari hangs up: the call ends into the ended-call screen.
        assertEquals(200, s.post("/calling/calls/${call.call.id}/hangup", "user=ari.expert@contoso.example"))
        // A hang-up from the far side ends the call, still typed as an incoming one.
        assertEquals(CallType.Incoming, await("ended call") { model.currentState as? CallScreenState.EndedCall }.callType)
    }

    /**
     * The prompt is composed with the model's unplugEvents, and an unplug alone must answer the
     * call.
     */
    @Test
    fun theIncomingPromptAnswersWhenTheHeadsetIsUnpluggedIfConfigured() = runBlocking<Unit> {
        // Set before sign-in, so the configuration read afterwards answers on unplug.
        ConfigurationProviderStandIn.settings = mapOf("answerOnUnplug" to JsonPrimitive(true))
        s.signIn()
        val ringing = ariCalls()
        activity.setContent {
            TeamsTheme(isDark = true) {
                IncomingCallScreen(ringing, { model.acceptCall(ringing, activity, activity) }, { model.endIncomingCall(ringing) }, model.unplugEvents)
            }
        }
        // Lets the composed prompt run for half a second, so it is collecting unplugEvents before
        // the event is published.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        power.publishEvent(PowerEvent.Unplugged)
        val call = await("answered call") { model.currentState as? InCall }
        assertEquals(CallType.Incoming, call.callType)
        val connected = await("connected") { call.callState.value.takeIf { it == CallState.CONNECTED } }
    }

    /**
     * The same unplug with the setting off must change nothing.
     */
    @Test
    fun anUnplugLeavesTheIncomingPromptRingingWhileAnsweringOnUnplugIsOff() = runBlocking<Unit> {
        ConfigurationProviderStandIn.settings = mapOf("answerOnUnplug" to JsonPrimitive(false))
        // The model reads appConfig when it is built, so the repository is loaded again with the
        // new settings before anything touches model.
        appConfig = AppConfigRepository(app, s.dispatchers)
        s.signIn()
        showCallScreens()
        val ringing = ariCalls()
        await("the prompt") { tagged("declineButton") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        power.publishEvent(PowerEvent.Unplugged)
        // About one second of looper and real time with no condition to await, since the expected
        // outcome is that nothing changes.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        // No call was started, the call is still listed and its decline button is still shown.
        assertEquals(CallScreenState.Idle(null), model.currentState)
        assertEquals(setOf(ringing), model.incomingCalls.value)
        assertTrue(tagged("declineButton") != null)
    }

    @Test
    fun aDeclinedIncomingCallLeavesThePrompt() = runBlocking<Unit> {
        s.signIn()
        val ringing = ariCalls()
        // Declines through the model, not through the screen.
        model.endIncomingCall(ringing)
        await("the prompt gone") { model.incomingCalls.value.takeIf { it.isEmpty() } }
        assertEquals(CallScreenState.Idle(null), model.currentState)
        // The caller hears the decline: Ari's side of the call ends.
        val declined = await("Ari's call ended") { s.get("/calling/calls?user=ari.expert@contoso.example").takeIf { "\"endCode\":603" in it } }
    }

    @Test
    fun aJoinedMeetingBeepsForAGuestInItsLobbyUntilAdmitted() = runBlocking<Unit> {
        s.signIn()
        val meetingId = Base64.getUrlEncoder().withoutPadding().encodeToString("ev-0001".toByteArray())
        val link = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_$meetingId%40thread.v2/0"
        // Joins the meeting; the final true comes back as the last field of the expected
        // CallType.Meeting.
        model.joinMeeting(activity, Meeting(MeetingUrl.Teams(link), "Pump inspection"), activity, true)
        val call = await("joined meeting") { model.currentState as? InCall }
        assertEquals(CallType.Meeting(MeetingUrl.Teams(link).meetingId, link, true), call.callType)
        await("connected") { call.callState.value.takeIf { it == CallState.CONNECTED } }

        assertEquals(200, s.post("/calling/meetings", "user=8:acs:guest-1&link=" + URLEncoder.encode(link, "UTF-8")))
        val guest = await("guest in the lobby") { call.remoteParticipantsState.value.pendingLobbyParticipants.singleOrNull() }
        // The lobby beep (tone 22) sounds while someone waits.
        await("lobby beep") { ShadowToneGenerator.getPlayedTones().firstOrNull { it.type() == 22 } }

        // Admitting the guest must empty the lobby and put someone in the call.
        call.admitParticipant(guest)
        await("guest admitted") { call.remoteParticipantsState.value.takeIf { it.pendingLobbyParticipants.isEmpty() && it.hasParticipantsInCall } }
        // Beeps are counted once the guest is admitted, and seven more seconds of looper time must
        // add none.
        val beeps = ShadowToneGenerator.getPlayedTones().count { it.type() == 22 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertEquals(beeps, ShadowToneGenerator.getPlayedTones().count { it.type() == 22 })
    }

    @Test
    fun aMeetingWithNobodyElseInItSaysSo() = runBlocking<Unit> {
        s.signIn()
        showCallScreens()
        val meetingId = Base64.getUrlEncoder().withoutPadding().encodeToString("ev-0001".toByteArray())
        val link = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_$meetingId%40thread.v2/0"
        model.joinMeeting(activity, Meeting(MeetingUrl.Teams(link), "Pump inspection"), activity, true)
        val call = await("joined meeting") { model.currentState as? InCall }
        await("connected") { call.callState.value.takeIf { it == CallState.CONNECTED } }
        // The tag shows that the alone text is composed; its words are checked next.
        await("the alone text") { tagged("noParticipantsText") }
        assertTrue("You are the only one in the meeting" in texts())
    }

    @Test
    fun aCancelledCountdownPlacesNoCall() = runBlocking<Unit> {
        s.signIn()
        // Three seconds of countdown, cancelled before they end.
        model.startCall(activity, ari, activity, 3, CallSource.UserInApp)
        await("countdown") { (model.currentState as? CallScreenState.Idle)?.startingCallState }
        model.cancelCountdown()
        assertEquals(CallScreenState.Idle(null), model.currentState)
        // Four seconds of looper time outlast the cancelled countdown; neither the state nor the
        // service may show a call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(CallScreenState.Idle(null), model.currentState)
        assertEquals(null, arisCallId())
    }

    @Test
    fun aCalledContactIsListedInRecents() = runBlocking<Unit> {
        s.signIn()
        val bo = UserContact("a1d9c0de-0003-4000-8000-000000000003", "bo.lindqvist@contoso.example", "Bo Lindqvist", UserType.OrganizationUser)
        // No countdown, so the call is placed at once and then finished.
        model.startCall(activity, bo, activity, 0, CallSource.UserInApp)
        model.finishCall(await("call") { model.currentState as? InCall })
        // RECENTS: the contacts view model's favourites, read from the call history.
        val recents = ContactsViewModel(dir.contacts, FetchFavouriteContactsUseCase(dir.contacts, s.dispatchers), s.photos, s.appConfig)
        // Favourites are fetched again on every turn until the history lists someone.
        val listed = await("Bo in Recents") { recents.getFavouriteContacts(); recents.currentState.favouriteContacts.value?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Bo Lindqvist"), listed.map { it.displayName })
    }

    @Test
    fun aStartCallLinkSentToTheSignedInAppCallsItsContact() = runBlocking<Unit> {
        s.signIn()
        showCallScreens()
        // Deep links are handed on only once the model reports that it may take them.
        await("links taken") { model.isEligibleForDeeplink.value.takeIf { it } }
        // The callee is named by the directory id that calls are placed to (Bo's).
        screen.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("dorritix://com.dorritix.acs/startCall/a1d9c0de-0003-4000-8000-000000000003/Bo?countdownSeconds=3")))
        val link = await("the link") { model.deeplink.value }
        // As Navigation hands on an unhandled link once the user is signed in.
        handleDeeplink(model, link.targetId, activity, activity, link)
        // The link's countdown value must reach the countdown state.
        await("the countdown") { (model.currentState as? CallScreenState.Idle)?.startingCallState?.takeIf { it.countdownSeconds == 3 } }
        // The call must reach the service as one listed for the linked contact.
        val ringing = await("Bo's call at the service") { s.get("/calling/calls?user=bo.lindqvist@contoso.example").takeIf { "\"id\"" in it } }
    }

    /** The call screens as the app shows them, over an empty home screen. */
    private fun showCallScreens() {
        // Fixed status-bar values; the call screens read them through LocalSystemStatusUiState.
        val status = SystemStatusUiState(BatteryState(80, false), TimeState(true), NetworkState(true, false, true, 3, ConnectionType.WIFI), BluetoothState(false, false, false))
        // A parser with both link handlers, the start-call one bound to this package.
        val deeplinks = DeeplinkParser(StartCallDeepLinkHandler(app.packageName), JoinMeetingDeepLinkHandler())
        activity.setContent {
            TeamsTheme(isDark = true) {
                CompositionLocalProvider(LocalSystemStatusUiState provides status) { CallsObservingScreen(model, zoom, volume, deeplinks) {} }
            }
        }
    }

    /**
     * Finds the first compose root in the window's view tree, depth first, and lists its unmerged
     * semantics tree in pre-order. The !! fails when nothing is composed.
     */
    private fun nodes(): List<SemanticsNode> {
        fun View.root(): ViewRootForTest? = this as? ViewRootForTest
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).root() } }
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        return activity.window.decorView.root()!!.semanticsOwner.unmergedRootSemanticsNode.all()
    }
    /**
     * Every text of every node, flattened in tree order.
     */
    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
    /**
     * The first node that carries the tag, or null.
     */
    private fun tagged(tag: String) = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    /** A call from Dana to Ari through the call screens, answered by Ari. */
    private suspend fun connectedCallToAri(): InCall {
        s.signIn()
        showCallScreens()
        // Zero seconds of countdown, so the call is placed at once.
        model.startCall(activity, ari, activity, 0, CallSource.UserInApp)
        val call = await("call") { model.currentState as? InCall }
        // The callee accepts at the server once its side of the call is listed.
        assertEquals(200, s.post("/calling/calls/${await("Ari's call") { arisCallId() }}/accept", "user=ari.expert@contoso.example"))
        await("Ari in the call") { call.remoteParticipantsState.value.participantsInCall.singleOrNull() }
        // Spoken commands are not replayed: they are said once the controls listen.
        await("the controls") { tagged("hangUp") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return call
    }

    @Test
    fun spokenControlsActOnTheCall() = runBlocking<Unit> {
        val call = connectedCallToAri()
        speech.hear("Mute")
        await("muted") { call.isMuted.value.takeIf { it } }
        speech.hear("Show options")
        await("options shown") { call.isExpandedCommandsUi.value.takeIf { it } }
        speech.hear("Unmute")
        val unmuted = await("unmuted") { call.isMuted.value.takeIf { !it } }
    }

    @Test
    fun hangingUpAsksFirstAndEndsOnConfirm() = runBlocking<Unit> {
        val call = connectedCallToAri()
        speech.hear("Hang up")
        // Hang up only asks for confirmation; the call goes on.
        await("confirmation") { call.isHangUpConfirmationVisible.value.takeIf { it } }
        speech.hear("Cancel")
        await("confirmation gone") { call.isHangUpConfirmationVisible.value.takeIf { !it } }
        // Cancel keeps the same call as the state.
        assertEquals(call, model.currentState)

        speech.hear("Hang up")
        await("confirmation") { call.isHangUpConfirmationVisible.value.takeIf { it } }
        speech.hear("Confirm")
        // Confirming ends the call, with the user's hang-up as the reason.
        assertEquals(CallEndReason.UserHungUp, await("ended call") { model.currentState as? CallScreenState.EndedCall }.reason)
        val disconnected = await("the call ended at the service") { call.callState.value.takeIf { it == CallState.DISCONNECTED } }
        // A hang-up has no reason to show: the ended screen's reason text stays empty.
        assertEquals(listOf("Call ended", ""), await("the ended-call screen") { texts().takeIf { "Call ended" in it } })
    }

    @Test
    fun aConnectedCallOffersItsVolume() = runBlocking<Unit> {
        connectedCallToAri()
        // The volume commands are offered once the call is connected.
        await("volume offered") { model.availableInCallCommands.value.takeIf { VolumeCommand.VOLUME_DOWN in it } }
        val control = await("the volume control") { tagged("volume") }
    }

    @Test
    fun aSpokenVolumeStepTurnsTheCallDown() = runBlocking<Unit> {
        connectedCallToAri()
        val audio = app.getSystemService(AudioManager::class.java)!!
        // Volume starts at the maximum, so a single step down must bring it below.
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max, 0)
        speech.hear("Volume down")
        val lower = await("the volume a step lower") { audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL).takeIf { it < max } }
    }

    @Test
    fun aMeetingLinkOfNoMeetingEndsItsCallWithTheServicesReason() = runBlocking<Unit> {
        s.signIn()
        showCallScreens()
        val link = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_bm8tbWVldGluZw%40thread.v2/0"
        model.joinMeeting(activity, Meeting(MeetingUrl.Teams(link), "No meeting"), activity, false)
        assertEquals(CallEndReason.ContactNotAvailable, await("ended call") { model.currentState as? CallScreenState.EndedCall }.reason)
        val shown = await("the reason") { texts().takeIf { "The contact could not be reached" in it } }
    }

    @Test
    fun backWhileTheConfirmationShowsKeepsTheCall() = runBlocking<Unit> {
        val call = connectedCallToAri()
        speech.hear("Hang up")
        await("confirmation") { call.isHangUpConfirmationVisible.value.takeIf { it } }
        // Back is pressed through the dispatcher while the confirmation shows; half a second later
        // the call must still be the state and still connected.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(call, model.currentState)
        assertEquals(CallState.CONNECTED, call.callState.value)
    }

    @Test
    fun theCallsCommandsGoToWearHfUntilTheCallEnds() = runBlocking<Unit> {
        val call = connectedCallToAri()
        // Hang up, Mute and Show options must be registered as global commands, and Mute also as a
        // help command.
        await("commands at WearHF") { speech.globalCommands.keys.takeIf { it.containsAll(listOf("Hang up", "Mute", "Show options")) } }
        assertTrue("Mute" in speech.helpCommands)
        assertEquals(200, s.post("/calling/calls/${call.call.id}/hangup", "user=ari.expert@contoso.example"))
        await("ended call") { model.currentState as? CallScreenState.EndedCall }
        // Once the call has ended, the help commands are empty and Mute is no longer global.
        val withdrawn = await("commands withdrawn") { speech.helpCommands.takeIf { it.isEmpty() && "Mute" !in speech.globalCommands.keys } }
    }

    @Test
    fun theEndedCallScreenClosesItself() = runBlocking<Unit> {
        val call = connectedCallToAri()
        assertEquals(200, s.post("/calling/calls/${call.call.id}/hangup", "user=ari.expert@contoso.example"))
        await("ended call") { model.currentState as? CallScreenState.EndedCall }
        await("the ended-call screen") { texts().takeIf { "Call ended" in it } }
        // It closes itself after three seconds, back to the idle screen.
        val closed = await("the ended-call screen closed") { model.currentState.takeIf { it == CallScreenState.Idle(null) } }
    }

    @Test
    fun aSecondIncomingCallDuringACallIsPromptedAndDeclined() = runBlocking<Unit> {
        val call = connectedCallToAri()
        val agent = provider.getOrCreateAgent().get()!!
        // The same listener pattern as ariCalls, so the second call reaches the store as the
        // monitor service would put it there.
        agent.addOnIncomingCallListener { c -> incomingCalls._incomingCalls.update { it + IncomingTeamsCall(c) } }
        assertEquals(200, s.post("/calling/calls", "user=bo.lindqvist@contoso.example&to=${SignedIn.DANA}"))
        await("incoming call") { model.incomingCalls.value.singleOrNull() }
        // The prompt shows over the call, which goes on.
        val decline = await("the prompt") { tagged("declineButton") }
        assertTrue("Bo Lindqvist" in texts())
        // Clicks the decline button through its semantics action, as a tap would.
        decline.config[SemanticsActions.OnClick].action!!.invoke()
        await("the prompt gone") { model.incomingCalls.value.takeIf { it.isEmpty() } }
        // The ongoing call stays the state and stays connected.
        assertEquals(call, model.currentState)
        assertEquals(CallState.CONNECTED, call.callState.value)
    }

    /**
     * Shadows stand in for the thermal camera SDK and the call client's native libraries.
     */
    @Test
    @Config(shadows = [
        ShadowIntegratedScanner::class, ShadowDiscoveryFactory::class, ShadowCamera::class, ShadowRemoteControl::class,
        ShadowCalibration::class, ShadowTemperatureRange::class, ShadowStream::class, ShadowThermalStreamer::class,
        ShadowThermalLog::class, ShadowCallClientLibraries::class,
    ])
    fun thermalOnSendsTheThermalCameraIntoTheCallAndThermalOffGivesTheMainCameraBack() = runBlocking<Unit> {
        // Paid by test code: the account service answers the Ultra plan, which opens the thermal camera.
        val expiresAt = Clock.System.now().epochSeconds + 3_600
        // An account state on the Ultra plan with its entitlement valid for an hour; trimMargin
        // drops the leading bar of the continued line.
        standIns.accountBridge.stateJson = """{"account":{"device":{"id":"d1","name":"Device"},"plan":"ultra","validUntilEpochSeconds":$expiresAt,
            |"entitlements":{"keys":["ari.advanced"],"expiresAtEpochSeconds":$expiresAt}}}""".trimMargin()
        val call = connectedCallToAri()
        // The call offers the thermal camera once the gates open.
        await("the thermal camera offered") { call.thermalCameraFeature.value }
        speech.hear("Thermal on")
        // The switch is done once the call's active streamer is the thermal one and it is
        // streaming.
        val thermal = await("the thermal camera streaming") {
            (call.activeStreamer.value as? DorriTixThermalCameraStreamer)?.takeIf { it.state.value == CameraStreamer.State.STREAMING }
        }
        // What the call sends now: the thermal camera's frames (the main camera gives none on this
        // host), as the calling service counts them.
        val reports = LinkedBlockingQueue<OutgoingVideoStatistics>()
        // Reports come every second, and each report's outgoing video statistics are queued.
        call.call.feature(Features.MEDIA_STATISTICS).apply { updateReportIntervalInSeconds(1) }
            .addOnReportReceivedListener { reports.addAll(it.report.outgoingStatistics.videoStatistics) }
        // Takes reports until one counts at least three packets. If ten seconds pass without a
        // report, the sequence ends and first() throws.
        val sent = generateSequence { reports.poll(10, SECONDS) }.first { it.packetCount >= 3 }
        // What is sent matches the thermal stream: 1280x720, with the codec named RGBA.
        assertEquals(listOf(1280, 720, "RGBA"), listOf(sent.frameWidth, sent.frameHeight, sent.codecName))
        assertTrue(thermal.framesDelivered >= 3)

        speech.hear("Thermal off")
        // Thermal off hands the main camera back to the call and leaves the thermal streamer READY
        // rather than streaming.
        await("the main camera back") { call.activeStreamer.value.takeIf { it == mainCamera } }
        assertEquals(CameraStreamer.State.READY, thermal.state.value)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [ShadowProcessCameraProviderCompanion::class, ShadowProcessCameraProvider::class, ShadowImageProcessingUtil::class, ShadowCallClientLibraries::class])
    fun takingAPicturePostsTheCamerasFrameAsAJpegIntoTheCallsChat() = runBlocking<Unit> {
        // Set before connectedCallToAri first touches the model, so the surface-view streamer is
        // chosen.
        navigatorCamera = true
        // A light grey frame (greys: the host's bitmaps keep their bytes in another order).
        BackCameraStandIn.pixel = { _, _ -> Color.LTGRAY }
        val call = connectedCallToAri()
        val button = await("the picture button") { tagged("takePicture") }
        // Taps the picture button through its click action.
        button.config[SemanticsActions.OnClick].action!!.invoke()
        await("the picture sent") { call.takePictureStatus.value.takeIf { it == TakePictureStatus.Success } }

        // Dana's chat with Ari holds one message, whose picture is a JPEG of the camera's frame.
        val message = Json.parseToJsonElement(s.get("/v1.0/chats/$ARI_CHAT/messages")).jsonObject["value"]!!.jsonArray.single()
        // The message body is HTML, and the picture is its first src attribute.
        val src = Regex("src=\"([^\"]+)\"").find(message.jsonObject["body"]!!.jsonObject["content"]!!.jsonPrimitive.content)!!
        val jpeg = s.getBytes(src.groupValues[1].removePrefix(standIns.server.baseUrl))
        // The bytes 0xFF 0xD8 0xFF open a JPEG file.
        assertEquals(listOf(0xFF, 0xD8, 0xFF), jpeg.take(3).map { it.toInt() and 0xFF })
        val picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        assertEquals(listOf(BackCameraStandIn.WIDTH, BackCameraStandIn.HEIGHT), listOf(picture.width, picture.height))
        // LTGRAY has 0xCC (204) in each channel, and the range 0xB0 to 0xE0 (176 to 224) leaves
        // room for JPEG loss.
        assertTrue(Color.red(picture.getPixel(640, 360)) in 0xB0..0xE0)
    }

    private companion object {
        const val ARI_ID = "a1d9c0de-0002-4000-8000-000000000002"
        /**
         * The chat between the signed-in user and the callee, where the picture's message is read.
         */
        const val ARI_CHAT = "19:a1d9c0de-0001_a1d9c0de-0002@unq.gbl.spaces"
    }
}
