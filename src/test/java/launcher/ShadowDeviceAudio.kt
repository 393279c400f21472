package launcher

import android.media.AudioManager
import android.provider.Settings
import com.dorritix.devicecontrol.monitors.ScoAudioManagerShadow
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioManager

/**
 * Plays the device's audio service for the launcher: its streams start at two thirds of their
 * range (Robolectric's start at 0), and each volume change is written to the stream's entry in
 * `Settings.System` (`volume_voice`, `volume_music`, ...), which tells that settings' observers.
 */
@Implements(AudioManager::class)
class ShadowDeviceAudio : ScoAudioManagerShadow() {
    init {
        ShadowAudioManager.ALL_STREAMS.forEach { super.setStreamVolume(it, getStreamMaxVolume(it) * 2 / 3, 0) }
    }

    @Implementation
    override fun setStreamVolume(streamType: Int, index: Int, flags: Int) {
        super.setStreamVolume(streamType, index, flags)
        publish(streamType)
    }

    @Implementation
    override fun adjustStreamVolume(streamType: Int, direction: Int, flags: Int) {
        super.adjustStreamVolume(streamType, direction, flags)
        publish(streamType)
    }

    private fun publish(stream: Int) {
        val name = Settings.System.VOLUME_SETTINGS_INT.getOrNull(stream)?.takeIf { it.isNotEmpty() } ?: return
        Settings.System.putInt(RuntimeEnvironment.getApplication().contentResolver, name, getStreamVolume(stream))
    }
}
