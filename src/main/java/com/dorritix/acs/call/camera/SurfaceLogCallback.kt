/*
 * Logs each SurfaceHolder lifecycle event at debug level through the SurfaceView streamer's logger
 * and does nothing else. That streamer registers it on its SurfaceView's holder.
 */
package com.dorritix.acs.call.camera

import android.view.SurfaceHolder

import com.dorritix.acs.call.camera.CameraXSurfaceViewStreamer.Companion.log

internal class SurfaceLogCallback : SurfaceHolder.Callback {

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        log.debug { "Surface $holder changed" }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        log.debug { "Surface $holder created" }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        log.debug { "Surface $holder destroyed" }
    }
}
