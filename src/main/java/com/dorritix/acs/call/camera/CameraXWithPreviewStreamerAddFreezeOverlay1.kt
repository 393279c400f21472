/*
 * Shows or hides the overlay as the frozen state changes. On freeze it snapshots the PreviewView
 * into the streamer's cachedFrozenBitmap and displays it; on unfreeze it hides the overlay, drops
 * its image and clears that bitmap.
 */
package com.dorritix.acs.call.camera

import android.view.View
import android.widget.ImageView

import androidx.camera.view.PreviewView

import com.dorritix.acs.call.camera.CameraXWithPreviewStreamer.Companion.log

internal class CameraXWithPreviewStreamerAddFreezeOverlay1(
    private val streamer: CameraXWithPreviewStreamer,
    private val previewView: PreviewView,
    private val view: ImageView,
) {

    suspend operator fun invoke(isFrozen: Boolean) = if (isFrozen) {
        log.debug { "Freeze overlay is showing" }
        // getBitmap may return null, and then takePicture falls back to a real capture.
        streamer.cachedFrozenBitmap = previewView.getBitmap()
        view.setImageBitmap(streamer.cachedFrozenBitmap)
        with(view) { visibility = View.VISIBLE }
    } else {
        log.debug { "Freeze overlay is hiding" }
        with(view) {
            visibility = View.GONE
            setImageDrawable(null)
        }
        streamer.cachedFrozenBitmap = null
    }
}
