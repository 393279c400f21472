package com.dorritix.acs.call.camera

import android.app.Application
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.RawVideoFrameBuffer
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.coroutines.AppDispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.camera.BackCameraStandIn
import stubs.camera.ShadowImageProcessingUtil

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowImageProcessingUtil::class])
class RotationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() = BackCameraStandIn.reset()

    @Test
    fun theDeviceCountsAsFlippedFrom120To290Degrees() {
        // Each angle is fed to the orientation listener in turn and the flag read straight after,
        // so the list holds the answer after each step: 119 and 291 lie outside the 120 to 290
        // band, 180 inside.
        val observer = RotationObserver(app)
        val flips = listOf(119, 120, 290, 291, 180, -1).map { angle ->
            observer.orientationEventListener.onOrientationChanged(angle)
            observer.isDeviceFlipped
        }
        // An unknown angle (-1, lying flat) keeps the last answer.
        assertEquals(listOf(false, true, true, false, true, true), flips)
    }

    @Test
    fun aFlippedDeviceOrAnUpsideDownImageTurnsTheFrameButNotBoth() {
        // Left half dark grey (0x44 per channel) and right half light grey (0xCC), so the first
        // byte shows whether the frame was turned.
        BackCameraStandIn.pixel = { x, _ -> if (x < 640) Color.DKGRAY else Color.LTGRAY }
        val observer = RotationObserver(app)
        val streamer = CameraXSurfaceViewStreamer(OutgoingVideoStreamConfig.mainCameraConfig, AppDispatchers(), EisManager(app), observer)

        /** The grey level of the first pixel the call gets. */
        fun firstPixelSent(deviceFlipped: Boolean, imageDegrees: Int): Int {
            // Sets the flag directly, without going through the orientation listener.
            observer.isDeviceFlipped = deviceFlipped
            BackCameraStandIn.rotationDegrees = imageDegrees
            // Stays -1 if the callback never runs, which fails every assertion below.
            var level = -1
            streamer.onImageAnalyzed(BackCameraStandIn.image()) { frame ->
                level = (frame as RawVideoFrameBuffer).buffers.single().get(0).toInt() and 0xFF
            }
            return level
        }

        // Either a flip or a 180-degree image on its own turns the frame, so the first pixel comes
        // from the light right half; both together cancel out and it is dark again.
        assertEquals(0x44, firstPixelSent(deviceFlipped = false, imageDegrees = 0))
        assertEquals(0xCC, firstPixelSent(deviceFlipped = true, imageDegrees = 0))
        assertEquals(0xCC, firstPixelSent(deviceFlipped = false, imageDegrees = 180))
        assertEquals(0x44, firstPixelSent(deviceFlipped = true, imageDegrees = 180))
    }
}
