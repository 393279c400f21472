/*
 * Checks AudioCommander's volume on the call streams under Robolectric. ScoAudioManagerShadow
 * supplies a maximum for the Bluetooth SCO stream. Each test puts the audio manager in
 * communication mode, sets a Percentage and reads back the stream volume, expecting percent ×
 * maximum, rounded. A Settings.System change notification followed by a looper idle makes the
 * commander publish currentVolume again. The second test needs that before it steps with
 * increaseVolume and decreaseVolume, which stop at 0 and at the maximum.
 */
package com.dorritix.devicecontrol.monitors

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.common.decreaseVolume
import com.dorritix.acs.common.increaseVolume
import com.dorritix.common.Percentage
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioManager

/** Robolectric's audio manager lacks the Bluetooth SCO stream that devices have (volume 0..15). */
@Implements(AudioManager::class)
open class ScoAudioManagerShadow : ShadowAudioManager() {
    /**
     * Only STREAM_BLUETOOTH_SCO is overridden, to 15; every other stream keeps Robolectric's own
     * maximum.
     */
    @Implementation
    override fun getStreamMaxVolume(streamType: Int): Int =
        if (streamType == AudioManager.STREAM_BLUETOOTH_SCO) 15 else super.getStreamMaxVolume(streamType)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScoAudioManagerShadow::class])
class AudioCommanderTest {
    @Test
    fun volumeStepsTheCallStreamsAndIsReadBack() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Set as during a call, since the test name has the commander acting on the call streams.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        val commander = AudioCommander(context, AppDispatchers())
        // STREAM_MUSIC's maximum is the reference for expected levels. With a maximum of 15, for
        // example, 40 % gives round(6.0) = 6.
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        commander.setVolume(Percentage(40f))
        assertEquals(Math.round(max * 0.4f), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        commander.setVolume(Percentage.MAX)
        assertEquals(max, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        commander.setVolume(Percentage.MIN)
        // MIN is checked on STREAM_VOICE_CALL, so the commander must set that stream too.
        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL))

        // A settings change makes the commander read the streams again.
        context.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
        // Idling runs the content observer callback posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // first with a predicate waits until MIN is emitted, and the timeout bounds that wait.
        assertEquals(Percentage.MIN, withTimeout(5_000) { commander.currentVolume.first { it == Percentage.MIN } })
    }

    @Test
    fun volumeButtonsStepOneIntervalAndStopAtTheEnds() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        val commander = AudioCommander(context, AppDispatchers())
        // The assertions below treat each step of this interval as 10 % of the range.
        val interval = VolumeControlInterval(0, 10)
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Makes currentVolume catch up with the volume just set before any step starts from it.
        // The nested runBlocking lets it be called as a plain function.
        fun readBack(expected: Percentage) = runBlocking {
            context.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
            shadowOf(Looper.getMainLooper()).idle()
            withTimeout(5_000) { commander.currentVolume.first { it == expected } }
        }

        // At full volume up stays at the top, down goes one step (90 %).
        commander.setVolume(Percentage.MAX)
        readBack(Percentage.MAX)
        commander.increaseVolume(interval)
        // Up at the top is clamped, so the volume stays at the maximum.
        assertEquals(max, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        commander.decreaseVolume(interval)
        // With a maximum of 15, for example, this is round(13.5) = 14.
        assertEquals(Math.round(max * 0.9f), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))

        commander.setVolume(Percentage.MIN)
        readBack(Percentage.MIN)
        commander.decreaseVolume(interval)
        // Down at 0 is clamped and stays 0.
        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        commander.increaseVolume(interval)
        // With a maximum of 15, for example, this is round(1.5) = 2.
        assertEquals(Math.round(max * 0.1f), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
