/*
 * Keeps at most one looping MediaPlayer playing the default ringtone. playFile and stop are
 * synchronized on the instance, so a start and a stop on different threads cannot interleave. stop
 * releases the player and clears the field, so a later playFile builds a fresh player.
 */
package com.dorritix.acs.common.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.provider.Settings

import com.diamondedge.logging.logging

/**
 * Plays the device's ringtone in a loop for ringing and the connected tone, until [stop].
 */
class AudioPlayer(private val context: Context) {

    companion object {
        private val log = logging("AudioPlayer")
    }

    private var mediaPlayer: MediaPlayer? = null

    @Synchronized
    fun playFile() {
        // A sound already playing keeps playing rather than starting over.
        if (mediaPlayer != null) return
        val player = MediaPlayer()
        // If any setup step throws, the half-built player is released and the field stays null, so
        // the next playFile call tries again from the start.
        mediaPlayer = try {
            player.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                setDataSource(context, Settings.System.DEFAULT_RINGTONE_URI)
                isLooping = true
                prepare()
                start()
            }
        } catch (e: Exception) {
            player.release()
            log.w(e) { "Cannot play the ringtone" }
            null
        }
    }

    @Synchronized
    fun stop() {
        mediaPlayer?.run {
            // MediaPlayer.stop throws in some player states; runCatching lets release still run.
            runCatching { stop() }
            release()
        }
        mediaPlayer = null
    }
}
