package com.dorritix.acs.call.service

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.AcceptTeamsCallOptions
import com.azure.android.communication.calling.CallClient
import com.azure.android.communication.calling.CommonCall
import com.azure.android.communication.calling.HangUpOptions
import com.dorritix.acs.MainActivity
import com.dorritix.acs.addon.AddonJwtRepository
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.auth.domain.LoadCurrentAccountUseCase
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.call.azureproxy.AlmerAcceptCallOptions
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.data.DefaultIncomingTeamsCallsRepository
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.GetCommunicationTokenUseCase
import com.dorritix.acs.call.domain.IncomingTeamsCallsRepository
import com.dorritix.acs.call.privacy.CallPrivacyIndicatorController
import com.dorritix.acs.call.privacy.CommanderPrivacyIndicatorClient
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.acs.contacts.SignedIn
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.user.domain.GetUserProfileUseCase
import com.dorritix.acs.user.domain.ObserveCallAgentReadiness
import com.dorritix.common.ui.activity_state_tracking.ActivityStateProvider
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.networking.NetworkManager
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The monitor service while the app is in the background: another user's call brings the app up. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallsMonitorServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Field initialisers run in declaration order, so the microphone permission is granted before
     * any later field or the service builds call objects.
     */
    private val standIns = StandIns.start(app).also { shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO) }
    private val s = SignedIn(app, standIns)
    private val anonymous = DefaultAnonymousSessionRepository(AddonJwtRepository(s.client, s.dispatchers, s.authConfig), s.client, s.authConfig, s.dispatchers)
    /**
     * One call agent provider over a fresh CallClient. Its callAgentFlow is what the tests wait on
     * and what stop disposes.
     */
    private val provider = TeamsCallAgentProvider(
        app, CallClient(), s.dispatchers,
        GetCommunicationTokenUseCase(s.session, s.authConfig, AuthCommunicationTokenRepository(s.authConfig, s.client), s.silentTokens, anonymous, s.dispatchers),
        GetUserProfileUseCase(s.users, s.dispatchers), GuestNameRepository(app), s.session, anonymous,
    )
    /**
     * The same store is handed to Koin, so the calls the service records here are the ones the
     * tests see.
     */
    private val incomingCalls = DefaultIncomingTeamsCallsRepository()
    /**
     * Tracks MainActivity, the activity the service is expected to start for an incoming call.
     */
    private val activityState = ActivityStateProvider(app, MainActivity::class)
    private val tracker = IncomingCallAppStateTracker(s.dispatchers, app.getSystemService(Context.POWER_SERVICE) as PowerManager, activityState)
    /**
     * The registry's owner throws if asked for its lifecycle, so the state is set to CREATED by
     * hand rather than following any owner; createUnsafe skips the main-thread checks.
     */
    private val privacy = CallPrivacyIndicatorController(
        CommanderPrivacyIndicatorClient(app), ScreenShareStreamer(OutgoingVideoStreamConfig.RGBA, app), s.dispatchers,
        LifecycleRegistry.createUnsafe(object : LifecycleOwner {
            override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
        }).apply { currentState = Lifecycle.State.CREATED },
    )

    init {
        // The network counts as the internet once the stand-in server answers.
        Settings.Global.putString(app.contentResolver, NetworkManager.PING_URLS_SETTING, standIns.server.baseUrl + "/time/now")
        // Network manager on the IO dispatcher over the signed-in HTTP client. The same instance
        // goes to Koin and to the readiness use case.
        val network = NetworkManager(app, s.client, Dispatchers.IO)
        // Started per test instance and before the service is created, because the service
        // resolves its collaborators from Koin. Each single returns the test's own field rather
        // than building a new object.
        startKoin {
            modules(module {
                single<AppDispatchers> { s.dispatchers }
                single { LoadMsalAppUseCase(s.msal, s.dispatchers) }
                single { LoadCurrentAccountUseCase(s.msal, s.silentTokens, s.authConfig, s.session, s.users, s.presence, s.dispatchers) }
                single { provider }
                single<IncomingTeamsCallsRepository> { incomingCalls }
                single { tracker }
                single { network }
                single { ObserveCallAgentReadiness(network, provider, s.dispatchers) }
                single { activityState }
                single { privacy }
            })
        }
    }

    @After fun stop() {
        provider.callAgentFlow.value?.dispose()
        // Koin is global: without stopping it, the next test instance's startKoin would fail on an
        // application that is already started.
        stopKoin()
        standIns.stop()
    }

    /**
     * Polls every 20 ms for up to 15 s. Each turn runs the queued main-looper work so the
     * service's main-thread callbacks can land. A timeout fails through check with the awaited
     * thing named. A condition that is already true returns at once, without idling the looper.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aCallToTheSignedInUserBringsTheAppUpAndIsDeclinedOrAccepted() = runBlocking {
        s.signIn()
        // create() runs onCreate, which must put the service in the foreground at once.
        val service = Robolectric.buildService(IncomingCallsMonitorService::class.java).create().get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        // Online, the service loads the account and makes the call agent itself.
        await("the call agent") { provider.callAgentFlow.value != null }
        assertEquals(200, s.post("/calling/calls", "user=ari.expert@contoso.example&to=${SignedIn.DANA}"))

        // Polls the same store the service fills from the agent's incoming calls.
        await("the incoming call") { incomingCalls.incomingCalls.value.isNotEmpty() }
        // Reading nextStartedActivity consumes the recorded start, so a second read would return
        // the next one.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // The service marks the launch with this extra set to true.
        assertTrue(started.getBooleanExtra("launched_by_incoming_calls_service", false))
        // No activity of the app exists, so it is started in a new task.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // single() also asserts that exactly one call is ringing.
        val ringing = incomingCalls.incomingCalls.value.single().almerIncomingCall
        assertEquals("Ari Expert", ringing.callerInfo.displayName)

        // Declining must take the call out of the store without any further step by the test.
        ringing.reject()
        await("the declined call to leave") { incomingCalls.incomingCalls.value.isEmpty() }

        // An accepted call is one the privacy indicator follows.
        assertEquals(200, s.post("/calling/calls", "user=ari.expert@contoso.example&to=${SignedIn.DANA}"))
        await("the second call") { incomingCalls.incomingCalls.value.isNotEmpty() }
        // Blocks up to five seconds for the accepted call; the cast gives access to its id and
        // hangUp.
        val call = incomingCalls.incomingCalls.value.single().almerIncomingCall
            .accept(app, AlmerAcceptCallOptions.Teams(AcceptTeamsCallOptions())).get(5, SECONDS) as CommonCall
        // The indicator must track exactly this one call, compared by id.
        await("the call in the privacy indicator") { privacy.activeCalls.value.map { it.id } == listOf(call.id) }
        call.hangUp(HangUpOptions()).get(5, SECONDS)
        // Hanging up must drop the call from the indicator again.
        await("the ended call to leave the privacy indicator") { privacy.activeCalls.value.isEmpty() }
        // Called directly, since the controller that built the service is not kept.
        service.onDestroy()
    }

    @Test
    fun aRingingCallIsClearedWhenTheNetworkGoes() = runBlocking {
        s.signIn()
        // No foreground check here; this test is only about the ringing call.
        Robolectric.buildService(IncomingCallsMonitorService::class.java).create()
        await("the call agent") { provider.callAgentFlow.value != null }
        assertEquals(200, s.post("/calling/calls", "user=ari.expert@contoso.example&to=${SignedIn.DANA}"))
        await("the incoming call") { incomingCalls.incomingCalls.value.isNotEmpty() }

        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        // Every callback registered with the shadow connectivity manager is told that the active
        // network is lost, as when the device drops its connection.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        // Losing the network must empty the store of the ringing call without any decline.
        await("the call to be cleared") { incomingCalls.incomingCalls.value.isEmpty() }
    }
}
