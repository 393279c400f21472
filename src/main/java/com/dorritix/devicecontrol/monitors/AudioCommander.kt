/*
 * Drives and watches system audio volume as a percentage, choosing which streams count as relevant
 * from the current audio mode and Bluetooth SCO state. setVolume maps a percentage linearly onto
 * each relevant stream's raw range and writes it through AudioManager. A Settings.System content
 * observer on the main looper, plus one initial read on the Default scope, runs the synchronized
 * updateVolume. updateVolume refreshes the per-stream percentages in currentVolumes and publishes
 * a changed relevant stream's value to currentVolume.
 */
package com.dorritix.devicecontrol.monitors

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.diamondedge.logging.logging
import com.dorritix.common.Percentage
import com.dorritix.coroutines.AppDispatchers
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Adjusts global audio volume across different streams to match a desired [Percentage] and
 * tracks the current volume of the relevant streams.
 */
class AudioCommander(context: Context, dispatchers: AppDispatchers) {

    /**
     * The relevant-stream list is read fresh on each call, so a mode change between calls changes
     * which streams are written.
     */
    fun setVolume(percentage: Percentage) {
        currentRelevantStreams.forEachIndexed { index, relevantStream ->
            val minVolume = try { // getStreamMinVolume may throw; fall back to 0
                audioManager.getStreamMinVolume(relevantStream)
            } catch (_: Throwable) {
                0
            }
            val maxVolume = audioManager.getStreamMaxVolume(relevantStream)
            val range = maxVolume - minVolume
            // Linear mapping onto the raw range: with min 1, max 15 and a percentage value of 50,
            // range 14 gives 7 + 1 = 8.
            val targetValue = (range * percentage.value / 100f + minVolume).roundToInt()
            log.d { "Target value: $targetValue Relevant stream: $relevantStream" }
            audioManager.setStreamVolume(
                relevantStream,
                targetValue,
                // Show the volume UI only for the first stream
                if (index == 0) {
                    android.media.AudioManager.FLAG_SHOW_UI
                } else {
                    0
                }
            )
        }
    }

    /**
     * Recomputed on every access from the live mode. A mode outside the listed cases throws
     * IllegalStateException through error(), in both setVolume and updateVolume.
     */
    private val currentRelevantStreams: List<Int> get() {
        /** Allowed AudioManager streams */
        val relevantStreams = when (audioManager.mode) {
            AudioManager.MODE_RINGTONE -> {
                listOf(
                    AudioManager.STREAM_RING
                )
            }
            AudioManager.MODE_NORMAL,
            AudioManager.MODE_IN_CALL,
            AudioManager.MODE_IN_COMMUNICATION,
            AudioManager.MODE_CALL_SCREENING -> {
                // When SCO audio is routed, only the SCO stream is adjusted and tracked as
                // relevant.
                if (audioManager.isBluetoothScoOn) {
                    listOf(
                        AudioManager.STREAM_BLUETOOTH_SCO,
                    )
                } else {
                    listOf(
                        AudioManager.STREAM_VOICE_CALL,
                        AudioManager.STREAM_MUSIC,
                    )
                }
            }
            else -> {
                error("Unknown mode")
            }
        }

        // Keeps the relevant streams inside the keys of currentVolumes, so updateVolume can match
        // them. Any other stream throws IllegalArgumentException.
        require(ALL_STREAMS.containsAll(relevantStreams))
        return relevantStreams
    }

    /**
     * Throttles the verbose log to every tenth updateVolume call.
     */
    private var logCounter = 0

    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val contentResolver: ContentResolver = context.contentResolver
    val scope = CoroutineScope(dispatchers.Default)

    /**
     * Stays at the maximum until the first update sees a relevant stream differ from it.
     */
    private val _currentVolume = MutableStateFlow(MAX_VOLUME)
    val currentVolume = _currentVolume.asStateFlow()

    /**
     * Keeps ALL_STREAMS order for iteration. Every stream starts at the maximum, so a stream
     * already at maximum is not reported as changed on the first read.
     */
    val currentVolumes = LinkedHashMap(ALL_STREAMS.associateWith { MAX_VOLUME })

    init {
        val handler = Handler(Looper.getMainLooper())
        // Descendant URIs are included, so any system setting change triggers a full re-read, not
        // only volume changes.
        contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI, true, object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    updateVolume()
                }
            }
        )

        // Gives an initial reading without waiting for a settings change. Being @Synchronized, it
        // cannot interleave with an observer-triggered run.
        scope.launch {
            updateVolume()
        }
    }

    /**
     * Reads the volume of every stream, stores changes in [currentVolumes] and publishes the
     * volume of a changed relevant stream to [currentVolume].
     */
    @Synchronized
    private fun updateVolume() {
        val relevantStreams = currentRelevantStreams
        var relevantVolume: Percentage? = null
        var relevantStream: Int? = null
        // Only existing keys are reassigned during iteration, which is not a structural change to
        // the LinkedHashMap.
        for ((stream, volume) in currentVolumes) {
            val minVolume = try {
                audioManager.getStreamMinVolume(stream)
            } catch (_: Throwable) {
                0
            }
            val maxVolume = audioManager.getStreamMaxVolume(stream)
            val streamVolume = audioManager.getStreamVolume(stream)
            // Clamps out-of-range readings so the fraction stays between 0 and 1.
            val coercedVolume = streamVolume.coerceIn(minVolume, maxVolume)
            if (streamVolume != coercedVolume) {
                log.w {
                    "Stream $stream reported volume $streamVolume outside [$minVolume,$maxVolume]; coerced to $coercedVolume"
                }
            }
            // Position within the raw range, for example volume 6 with min 0 and max 15 gives 0.4.
            // It is then scaled into Percentage.MIN..MAX.
            val fraction = (coercedVolume - minVolume.toFloat()) / (maxVolume - minVolume.toFloat())
            val newVolume = Percentage(
                (Percentage.MAX.value - Percentage.MIN.value) * fraction + Percentage.MIN.value
            )
            // Only changed streams are stored. If several relevant streams changed, the last in
            // ALL_STREAMS order wins, for example MUSIC over VOICE_CALL.
            if (newVolume != volume) {
                currentVolumes[stream] = newVolume
                if (relevantStreams.contains(stream)) {
                    relevantStream = stream
                    relevantVolume = newVolume
                }
            }
        }
        // Unchanged or irrelevant streams leave the published value as it was.
        if (relevantVolume != null) {
            _currentVolume.value = relevantVolume
        }
        // relevantStream and relevantVolume are null here when no relevant stream changed on this
        // pass.
        if (++logCounter >= 10) {
            log.v { "Current relevant stream is $relevantStream with $relevantVolume" }
            logCounter = 0
        }
    }

    companion object {
        private val log = logging()

        private val MAX_VOLUME = Percentage.MAX
        /**
         * Order sets both iteration order and which relevant stream wins in updateVolume.
         */
        private val ALL_STREAMS = listOf(
            AudioManager.STREAM_BLUETOOTH_SCO,
            AudioManager.STREAM_RING,
            AudioManager.STREAM_VOICE_CALL,
            AudioManager.STREAM_MUSIC,
        )
    }

}
