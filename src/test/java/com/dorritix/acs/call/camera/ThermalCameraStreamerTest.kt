/*
 * Drives the thermal camera streamer through the thermal feature into a connected call, with the
 * integrated thermal camera and its SDK shadowed. Once the feature runs, a GET broadcast reporting
 * the camera settings is answered with SET broadcasts that turn them off for thermal use. Stopping
 * the streamer sends the reported values back in the same key order. Between the two, the test
 * checks frame format, that the hotter region renders brighter, that low gain darkens the same
 * scene, and that AUTO leaves the camera's range unchanged.
 */
package com.dorritix.acs.call.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.feature.ThermalCameraFeature
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.acs.thermal.repository.ThermalRepository
import com.dorritix.acs.thermal.util.thermal.GainMode
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.thermal.IntegratedThermalCamera
import stubs.thermal.ShadowCalibration
import stubs.thermal.ShadowCamera
import stubs.thermal.ShadowDiscoveryFactory
import stubs.thermal.ShadowIntegratedScanner
import stubs.thermal.ShadowRemoteControl
import stubs.thermal.ShadowStream
import stubs.thermal.ShadowTemperatureRange
import stubs.thermal.ShadowThermalLog
import stubs.thermal.ShadowThermalStreamer

/**
 * The shadows cover scanning, discovery, the camera, remote control, calibration, temperature
 * range, streaming and logging of the thermal SDK, plus the call client libraries.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [
        ShadowIntegratedScanner::class, ShadowDiscoveryFactory::class, ShadowCamera::class,
        ShadowRemoteControl::class, ShadowCalibration::class, ShadowTemperatureRange::class,
        ShadowStream::class, ShadowThermalStreamer::class, ShadowThermalLog::class, ShadowCallClientLibraries::class,
    ],
)
class ThermalCameraStreamerTest : StreamerTestBase() {
    override fun resetDevice() = IntegratedThermalCamera.reset()

    /**
     * Uses a pixel's red channel as its level, so two points can be compared for brightness.
     */
    private fun Bitmap.level(x: Int, y: Int) = Color.red(getPixel(x, y))

    /** The settings broadcasts the app sent to the device's settings app, as key=value. */
    private fun settingsSent() = shadowOf(app).broadcastIntents
        .filter { it.action == "com.android.settings.dorritix_camera_SET" }
        .map { intent -> intent.extras!!.keySet().single().let { "$it=${intent.getStringExtra(it)}" } }

    @Test
    fun thermalFramesGoIntoTheCallSwitchGainAndStopRestoringTheCameraSettings() = runBlocking {
        // Points left of x = 320 read 20 °C and the rest 120 °C.
        IntegratedThermalCamera.field = { x, _ -> if (x < 320) 20.0 else 120.0 }
        val streamer = DorriTixThermalCameraStreamer(OutgoingVideoStreamConfig.Thermal, ThermalRepository(AppDispatchers()), EisManager(app), AppDispatchers())
        val feature = ThermalCameraFeature(streamer) {}
        ConnectedCall(app, standIns).use { call ->
            call.startVideo(streamer.stream)
            assertTrue(feature.start(scope, ProcessLifecycleOwner.get(), app).isSuccess)
            // The settings app reports the camera's settings; the thermal camera turns them off.
            app.sendBroadcast(Intent("com.android.settings.dorritix_camera_GET").putExtra("eis", "on").putExtra("sensor", "full").putExtra("fov", "on"))
            shadowOf(Looper.getMainLooper()).idle()
            // The three keys come back in the order eis, sensor, fov, each with its thermal value.
            assertEquals(listOf("eis=off", "sensor=binning", "fov=off"), settingsSent())

            val video = call.sentVideo(packets = 3)
            assertEquals(listOf(1280, 720, "RGBA"), listOf(video.frameWidth, video.frameHeight, video.codecName))
            // takePicture is called straight from runBlocking here, not through onDevice.
            val highGain = streamer.takePicture()
            // The two points are compared with each other rather than with fixed levels, so the
            // check does not depend on the palette.
            assertTrue("120 °C brighter than the room", highGain.level(500, 180) > highGain.level(100, 180))

            // Low gain widens the range: the same room reads darker.
            feature.setGainMode(GainMode.LOW)
            // The feature's gainMode flow holds LOW as soon as setGainMode returns.
            assertEquals(GainMode.LOW, feature.gainMode.value)
            // Polls pictures for up to 10 s until the cool point reads darker than under high
            // gain, since the new range only shows in later frames.
            withTimeout(10_000) { while (streamer.takePicture().level(100, 180) >= highGain.level(100, 180)) Unit }
            // AUTO is left to the camera: the range stays where it is.
            feature.setGainMode(GainMode.AUTO)
            Thread.sleep(300)
            // After 300 ms the camera's range index is still LOW's, so choosing AUTO sent no range
            // change.
            assertEquals(GainMode.LOW.index, IntegratedThermalCamera.rangeIndex)

            streamer.stop()
            // stop sends back the values the settings app first reported, after the three thermal
            // ones.
            assertEquals(listOf("eis=off", "sensor=binning", "fov=off", "eis=on", "sensor=full", "fov=on"), settingsSent())
            val sent = streamer.framesDelivered
            Thread.sleep(500)
            // An unchanged count over 500 ms shows no frames reach the call after stop.
            assertEquals("no frames after stop", sent, streamer.framesDelivered)
        }
    }
}
