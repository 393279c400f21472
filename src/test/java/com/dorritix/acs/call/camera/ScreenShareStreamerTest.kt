/*
 * Runs the screen-share streamer through a connected call with media projection shadowed: the user
 * consents, frames flow, the system stops the projection, and stop then shuts the sharing service
 * down. eachTurn delivers pending service starts on every round of onDevice, so a service start
 * the streamer waits on can complete while its coroutine is suspended. The test ends by checking
 * that no frames follow stop and that takePicture gives up with null.
 */
package com.dorritix.acs.call.camera

import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.ProcessLifecycleOwner
import com.dorritix.acs.call.service.ScreenShareService
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.screen.ScreenCaptureStandIn
import stubs.screen.ShadowMediaProjection
import stubs.screen.ShadowMediaProjectionManager
import stubs.screen.ShadowScreenImageReader
import stubs.screen.ShadowVirtualDisplay

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowMediaProjectionManager::class, ShadowMediaProjection::class, ShadowVirtualDisplay::class, ShadowScreenImageReader::class, ShadowCallClientLibraries::class])
class ScreenShareStreamerTest : StreamerTestBase() {
    override fun resetDevice() = ScreenCaptureStandIn.reset()

    /** The system serves the app's screen-sharing service. */
    override fun eachTurn() = ScreenCaptureStandIn.deliverStarts(app)

    @Test
    fun theScreenIsSharedAfterConsentUntilTheSystemStopsIt() {
        ScreenCaptureStandIn.serve(app)
        // The streamer is built from the RGBA config and the test application only.
        val streamer = ScreenShareStreamer(OutgoingVideoStreamConfig.RGBA, app)
        ConnectedCall(app, standIns).use { call ->
            call.startVideo(streamer.stream)
            // A projection is obtained from the consent result before start, and start is then
            // expected to succeed.
            onDevice { streamer.obtainProjection(ScreenCaptureStandIn.consent()) }
            assertTrue(onDevice { streamer.start(scope, ProcessLifecycleOwner.get(), app) }.isSuccess)

            val video = call.sentVideo(packets = 3)
            assertEquals(listOf(1280, 720, "RGBA"), listOf(video.frameWidth, video.frameHeight, video.codecName))
            // (640, 360) is the centre of the 1280×720 capture, and it reads as dark grey.
            assertEquals(Color.DKGRAY, onDevice { streamer.takePicture() }!!.getPixel(640, 360))

            // Collection of projectionStops begins first and gets 100 ms to subscribe, so the stop
            // signalled next is not missed.
            val stops = scope.async { streamer.projectionStops.first() }
            Thread.sleep(100)
            ScreenCaptureStandIn.stopBySystem()
            // Returns only once the streamer has reported the system's stop.
            onDevice { stops.await() }

            onDevice { streamer.stop() }
            // stop stops the sharing service and leaves exactly one unbound connection.
            assertEquals(ScreenShareService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
            assertEquals(1, shadowOf(app).unboundServiceConnections.size)
            val sent = streamer.framesDelivered
            Thread.sleep(300)
            // An unchanged count over 300 ms shows delivery has ended.
            assertEquals("no frames after stop", sent, streamer.framesDelivered)
            // With no frames coming there is no picture, rather than a wait.
            assertNull(onDevice { withTimeout(2_000) { streamer.takePicture() } })
        }
    }
}
