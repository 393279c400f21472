package com.dorritix.acs.call.camera

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.call.service.ScreenShareService
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StandIns
import stubs.screen.ScreenCaptureStandIn
import stubs.screen.ShadowMediaProjection
import stubs.screen.ShadowMediaProjectionManager
import stubs.screen.ShadowScreenImageReader
import stubs.screen.ShadowVirtualDisplay

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowMediaProjectionManager::class, ShadowMediaProjection::class, ShadowVirtualDisplay::class, ShadowScreenImageReader::class, ShadowCallClientLibraries::class])
class ScreenShareStreamerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        scope.cancel()
        ScreenCaptureStandIn.reset()
        standIns.stop()
    }

    /** Runs [block] off the main thread while the main looper turns and the system serves the app's service. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> onDevice(block: suspend () -> T): T {
        val result: Deferred<T> = scope.async { block() }
        while (!result.isCompleted) {
            ScreenCaptureStandIn.deliverStarts(app)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.getCompleted()
    }

    @Test
    fun theScreenIsSharedAfterConsentUntilTheSystemStopsIt() {
        ScreenCaptureStandIn.serve(app)
        val streamer = ScreenShareStreamer(OutgoingVideoStreamConfig.RGBA, app)
        ConnectedCall(app, standIns).use { call ->
            call.startVideo(streamer.stream)
            onDevice { streamer.obtainProjection(ScreenCaptureStandIn.consent()) }
            assertTrue(onDevice { streamer.start(scope, ProcessLifecycleOwner.get(), app) }.isSuccess)

            val video = call.sentVideo(packets = 3)
            assertEquals(listOf(1280, 720, "RGBA"), listOf(video.frameWidth, video.frameHeight, video.codecName))
            assertEquals(Color.DKGRAY, onDevice { streamer.takePicture() }.getPixel(640, 360))

            val stops = scope.async { streamer.projectionStops.first() }
            Thread.sleep(100)
            ScreenCaptureStandIn.stopBySystem()
            onDevice { stops.await() }

            onDevice { streamer.stop() }
            assertEquals(ScreenShareService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
            assertEquals(1, shadowOf(app).unboundServiceConnections.size)
            val sent = streamer.framesDelivered
            Thread.sleep(300)
            assertEquals("no frames after stop", sent, streamer.framesDelivered)
        }
    }
}
