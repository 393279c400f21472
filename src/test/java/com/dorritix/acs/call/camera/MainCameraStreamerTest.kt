package com.dorritix.acs.call.camera

import android.graphics.Color
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.coroutines.AppDispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.camera.BackCameraStandIn
import stubs.camera.ShadowImageProcessingUtil
import stubs.camera.ShadowProcessCameraProvider
import stubs.camera.ShadowProcessCameraProviderCompanion

/**
 * The shadows replace the camera provider, image conversion and call client libraries, so the
 * whole path from camera to call runs on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowProcessCameraProviderCompanion::class, ShadowProcessCameraProvider::class, ShadowImageProcessingUtil::class, ShadowCallClientLibraries::class])
class MainCameraStreamerTest : StreamerTestBase() {
    override fun resetDevice() = BackCameraStandIn.reset()

    /**
     * Polls condition every 20 ms for up to 10 s, idling the main looper on each round so posted
     * callbacks can run. Once the deadline passes it fails with "timed out" instead of looping
     * forever.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun cameraVideoGoesIntoTheCallWithZoomTorchFreezeAndPictures() {
        // Left half dark, right half light (greys: the host's bitmaps keep their bytes in another order).
        BackCameraStandIn.pixel = { x, _ -> if (x < 640) Color.DKGRAY else Color.LTGRAY }
        val streamer = CameraXSurfaceViewStreamer(OutgoingVideoStreamConfig.mainCameraConfig, AppDispatchers(), EisManager(app), RotationObserver(app))
        ConnectedCall(app, standIns).use { call ->
            call.startVideo(streamer.stream)
            // start runs through onDevice, so the main looper keeps turning while it suspends; its
            // Result must be a success.
            assertTrue(onDevice { streamer.start(scope, ProcessLifecycleOwner.get(), app) }.isSuccess)

            // Blocks until the call has sent three video packets, then reports the format of the
            // video it carried.
            val video = call.sentVideo(packets = 3)
            assertEquals(listOf(1280, 720, "RGBA"), listOf(video.frameWidth, video.frameHeight, video.codecName))

            // Zoom and torch update their state flows asynchronously, so each value is waited for
            // rather than read at once.
            streamer.setZoomRatio(2.5f)
            until { streamer.zoomRatio.value == 2.5f }
            streamer.setTorch(true)
            until { streamer.isTorchOn.value }

            val picture = onDevice { streamer.takePicture() }!!
            assertEquals(listOf(1280, 720), listOf(picture.width, picture.height))
            // x = 100 lies in the left half (x < 640), so the pixel must be dark grey; a frame
            // turned by 180 degrees would read light grey here.
            assertEquals(Color.DKGRAY, picture.getPixel(100, 360))

            // Frozen: the call gets no new frames and a picture is the frozen frame.
            streamer.setFrozen(true)
            // The scene turns white after freezing, so any frame delivered or photographed from
            // now on would show white.
            BackCameraStandIn.pixel = { _, _ -> Color.WHITE }
            val frozenAt = streamer.framesDelivered
            // Half a second with an unchanged framesDelivered shows that no frames reach the call
            // while frozen.
            Thread.sleep(500)
            assertEquals(frozenAt, streamer.framesDelivered)
            // The picture still shows dark grey at (100, 360) although the scene is now white, so
            // it comes from the frozen frame.
            assertEquals(Color.DKGRAY, onDevice { streamer.takePicture() }!!.getPixel(100, 360))
            streamer.setFrozen(false)
            // Unfreezing must resume delivery; the count only has to grow, not reach a given
            // value.
            until { streamer.framesDelivered > frozenAt }

            onDevice { streamer.stop() }
            assertNull("camera released", BackCameraStandIn.analysis)
            // The torch state flow may settle after stop returns, hence the wait.
            until { !streamer.isTorchOn.value }
        }
    }
}
