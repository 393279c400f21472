/*
 * Runs CallPrivacyIndicatorController against a real call to the test server and a process
 * lifecycle driven by hand. Reading the active calls and the process state, it shows the
 * microphone state through the Commander overlay while the process is only CREATED, and unbinds
 * the overlay once the process is STARTED or no call is active. The test places a call, has it
 * accepted over the server's HTTP endpoint, then steps through unmuted, muted, foreground,
 * background and hang-up, waiting with await after each step.
 */
package com.dorritix.acs.call.privacy

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.CallClient
import com.azure.android.communication.calling.CallState
import com.azure.android.communication.calling.HangUpOptions
import com.azure.android.communication.calling.StartCallOptions
import com.azure.android.communication.common.CommunicationIdentifier
import com.azure.android.communication.common.CommunicationTokenCredential
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.coroutines.AppDispatchers
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.server.StandInServer

/** The privacy indicator the Commander overlay shows while a call runs with the app in the background. */
@RunWith(RobolectricTestRunner::class)
class CallPrivacyIndicatorControllerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app).also { shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO) }
    /**
     * The agent uses a token the test server issues for a device identity, valid for one hour;
     * creating it blocks for up to 10 s.
     */
    private val agent = CallClient().createCallAgent(
        app, CommunicationTokenCredential(standIns.server.acsToken("8:acs:${StandInServer.ACS_RESOURCE_ID}_device", Instant.now().plusSeconds(3600))), null,
    ).get(10, SECONDS)
    /**
     * createUnsafe skips main-thread checks, so the test thread can move the state. The owner
     * throws if its lifecycle is read, so only the registry itself can be used.
     */
    private val process = LifecycleRegistry.createUnsafe(object : LifecycleOwner {
        override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
    }).apply { currentState = Lifecycle.State.CREATED }
    private val controller = CallPrivacyIndicatorController(
        CommanderPrivacyIndicatorClient(app), ScreenShareStreamer(OutgoingVideoStreamConfig.RGBA, app), AppDispatchers(), process,
    )

    @After fun stop() {
        agent.dispose()
        standIns.stop()
    }

    /** Runs the main looper until [condition] holds (the controller works on other threads). */
    private fun await(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aCallInTheBackgroundShowsItsMicrophoneUntilTheAppComesToTheFront() {
        // The controller runs on Default until it is cancelled at the end.
        val running = CoroutineScope(Dispatchers.Default).launch { controller.run() }
        val call = agent.startCall(app, listOf(CommunicationIdentifier.fromRawId(ARI)), StartCallOptions())
        // Ari accepts the call through the server's accept endpoint, and the form body names the
        // accepting user.
        val accept = URL(standIns.server.baseUrl + "/calling/calls/${call.id}/accept").openConnection() as HttpURLConnection
        accept.requestMethod = "POST"
        accept.doOutput = true
        accept.outputStream.use { it.write("user=ari.expert@contoso.example".toByteArray()) }
        assertEquals(200, accept.responseCode)
        // The call must be connected before the controller is given it.
        await { call.state == CallState.CONNECTED }

        // Setting the call list directly makes the controller react to the new value of the flow.
        controller.activeCalls.value = listOf(call)
        // (true, false) once the call is listed; muting below turns the first element false, so it
        // follows the microphone.
        await { standIns.privacyIndicator.shown == (true to false) }

        call.muteOutgoingAudio(app).get(5, SECONDS)
        await { standIns.privacyIndicator.shown == (false to false) }

        // In the front the app shows the call itself: the indicator goes and the overlay is unbound.
        process.currentState = Lifecycle.State.STARTED
        // An empty bound-connection list shows the overlay was unbound.
        await { shadowOf(app).boundServiceConnections.isEmpty() }

        // Back in the background, then the call ends: hidden again.
        process.currentState = Lifecycle.State.CREATED
        // Returning to CREATED binds the overlay again while the call is still listed.
        await { shadowOf(app).boundServiceConnections.isNotEmpty() }
        call.hangUp(HangUpOptions()).get(5, SECONDS)
        controller.activeCalls.value = emptyList()
        // With the call hung up and the list empty, the overlay is unbound again.
        await { shadowOf(app).boundServiceConnections.isEmpty() }
        running.cancel()
    }

    private companion object {
        const val ARI = "8:orgid:a1d9c0de-0002-4000-8000-000000000002"
    }
}
