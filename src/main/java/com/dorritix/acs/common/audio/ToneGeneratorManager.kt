/*
 * Plays short beeps through one ToneGenerator on the music stream at maximum volume. The generator
 * is created lazily by the first playBeep. The mutex makes playBeep and release run one at a time,
 * and both work on the Default dispatcher. After release clears the field, the next playBeep
 * creates a fresh generator.
 */
package com.dorritix.acs.common.audio

import android.media.AudioManager
import android.media.ToneGenerator

import com.diamondedge.logging.logging
import com.dorritix.coroutines.AppDispatchers

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ToneGeneratorManager(
    private val appDispatchers: AppDispatchers,
) {

    companion object {
        private val log = logging("ToneGeneratorManager")
    }

    /**
     * Read and written only while the mutex is held.
     */
    private var toneGenerator: ToneGenerator? = null
    private val mutex = Mutex()

    suspend fun playBeep(toneType: Int) {
        mutex.withLock {
            withContext(appDispatchers.Default) {
                if (toneGenerator == null) {
                    toneGenerator = ToneGenerator(
                        AudioManager.STREAM_MUSIC,
                        ToneGenerator.MAX_VOLUME
                    )
                }

                toneGenerator?.apply {
                    // Stops any tone still sounding before the new one starts.
                    stopTone()

                    if (startTone(toneType)) {
                        try {
                            // Blocks a Default thread for 300 ms while holding the lock, so other
                            // beeps wait in turn.
                            Thread.sleep(300)
                        } catch (exc: InterruptedException) {
                            log.e(exc) { exc.message }
                        } finally {
                            // Stops the tone even if the sleep was interrupted.
                            stopTone()
                        }
                    } else log.w { "Tone generator failed to start" }
                }
            }
        }
    }

    suspend fun release() = mutex.withLock {
        withContext(appDispatchers.Default) {
            // Returns Unit when a generator existed, even if its release threw, and null when
            // there was none.
            var unit: Unit? = Unit
            try {
                val generator = toneGenerator

                if (generator != null) {
                    generator.release()
                } else {
                    unit = null
                }
            } catch (e: Exception) {
                log.e(e) { "Error releasing ToneGenerator" }
            } finally {
                // The field is cleared even if release() threw, so a later call never
                // releases the same generator twice.
                // Nulling it lets the next playBeep create a fresh generator.
                toneGenerator = null
            }
            unit
        }
    }
}
