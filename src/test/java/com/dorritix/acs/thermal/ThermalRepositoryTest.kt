/*
 * Exercises ThermalRepository against the integrated camera simulated by the shadows listed in
 * @Config. IntegratedThermalCamera holds the simulated scene, the range index and the refusal flag
 * across the repository's calls. start() streams in the test's own scope; frames are read from
 * framesFlow, as bitmaps through mapBitmaps, and the red channel serves as the pixel level. The
 * first test switches gain both ways, then closes the camera and checks that frames stop. The
 * second makes the camera refuse range changes and checks that frames keep coming. tearDown
 * cancels the scope and resets the camera stub so no state carries into the next test.
 */
package com.dorritix.acs.thermal

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.thermal.repository.ThermalRepository
import com.dorritix.acs.thermal.repository.mapBitmaps
import com.dorritix.acs.thermal.util.thermal.GainMode
import com.dorritix.coroutines.AppDispatchers
import com.zentetor.thermalsdk.live.CommunicationInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [
        ShadowIntegratedScanner::class, ShadowDiscoveryFactory::class, ShadowCamera::class,
        ShadowRemoteControl::class, ShadowCalibration::class, ShadowTemperatureRange::class,
        ShadowStream::class, ShadowThermalStreamer::class, ShadowThermalLog::class,
    ],
)
class ThermalRepositoryTest {

    /**
     * SupervisorJob keeps one failed child from cancelling the rest, and Dispatchers.Default runs
     * the streaming off the thread that runBlocking holds.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        scope.cancel()
        IntegratedThermalCamera.reset()
    }

    /**
     * The red channel is the pixel's level. The tests only compare levels with each other, never
     * with fixed values.
     */
    private fun Bitmap.level(x: Int, y: Int) = Color.red(getPixel(x, y))

    @Test
    fun streamsTheIntegratedCameraSwitchesGainAndStops() = runBlocking {
        // A 300 °C spot at (500, 100) in a 20 °C room.
        IntegratedThermalCamera.field = { x, y -> if (x in 495..505 && y in 95..105) 300.0 else 20.0 }
        val repository = ThermalRepository(AppDispatchers())

        repository.start(scope, ApplicationProvider.getApplicationContext())
        // The 10 s timeout bounds the wait for the first bitmap and fails the test if none
        // arrives.
        val frame = withTimeout(10_000) { repository.framesFlow.mapBitmaps().first() }

        assertEquals(CommunicationInterface.INTEGRATED, repository.identityFlow.value?.communicationInterface)
        // The bitmap is as wide as the simulated sensor, so pixel coordinates match the field
        // above.
        assertEquals(IntegratedThermalCamera.WIDTH, frame.width)
        // (10, 10) lies outside the spot, so it reads the 20 °C room.
        val highGainRoom = frame.level(10, 10)
        assertTrue("hot spot brighter than the room", frame.level(500, 100) > highGainRoom)

        // Low gain widens the range, so the room reads darker.
        repository.applyGainModeToCamera(GainMode.LOW)
        // A gain change reaches frames later, so this polls every 50 ms until the room reads
        // darker than under high gain; the timeout fails the test if it never does.
        val lowGain = withTimeout(10_000) {
            var bitmap: Bitmap
            do {
                delay(50)
                bitmap = repository.framesFlow.mapBitmaps().first()
            } while (bitmap.level(10, 10) >= highGainRoom)
            bitmap
        }
        assertEquals(GainMode.LOW, repository.gainMode.value)
        // Under low gain the spot still stands out against the room.
        assertTrue(lowGain.level(500, 100) > lowGain.level(10, 10))

        repository.applyGainModeToCamera(GainMode.HIGH)
        withTimeout(10_000) {
            // Switching back must restore exactly the high-gain room level measured before.
            while (repository.framesFlow.mapBitmaps().first().level(10, 10) != highGainRoom) delay(50)
        }

        repository.closeCamera()
        val last = repository.framesFlow.value
        // For half a second no new frame may appear. assertSame compares identity, so even an
        // equal new frame would fail.
        delay(500)
        assertSame("no frames after closeCamera", last, repository.framesFlow.value)
        assertNull(repository.thermalStream)
    }

    @Test
    fun aGainTheCameraRefusesLeavesTheStreamRunning() = runBlocking {
        val repository = ThermalRepository(AppDispatchers())
        repository.start(scope, ApplicationProvider.getApplicationContext())
        // filterNotNull skips the empty value framesFlow holds before the first frame arrives.
        withTimeout(10_000) { repository.framesFlow.filterNotNull().first() }

        IntegratedThermalCamera.refusesRangeChanges = true
        repository.applyGainModeToCamera(GainMode.LOW)
        // Gives the refused switch time to play out before taking the reference frame.
        delay(500)
        val afterRefusal = repository.framesFlow.value
        // Any frame object other than the reference shows the stream is still running.
        withTimeout(10_000) { repository.framesFlow.first { it !== afterRefusal } }
        // The range index is still 0, so the refused switch left the camera's range unchanged.
        assertEquals(0, IntegratedThermalCamera.rangeIndex)
        repository.closeCamera()
    }
}
