package com.dorritix.acs.call.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.SurfaceView
import android.view.View

import androidx.camera.core.ImageProxy
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.lifecycle.LifecycleOwner

import com.azure.android.communication.calling.RawVideoFrame

import com.diamondedge.logging.logging
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.coroutines.AppDispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.mapNotNull

/**
 * CameraX implementation which draws the camera frames onto a [SurfaceView] instead of a PreviewView.
 */
class CameraXSurfaceViewStreamer(
    config: OutgoingVideoStreamConfig,
    appDispatchers: AppDispatchers,
    override val eisManager: EisManager,
    override val rotationObserver: RotationObserver
) : MainCameraStreamer(config, appDispatchers) {

    companion object {
        val log = logging()
    }

    var surfaceDrawingJob: Job? = null
    var cachedSurfaceView: SurfaceView? = null
    /**
     * Latest frame, or null when none has arrived or after stop; takePicture waits for a non-null
     * value.
     */
    val framesFlow = MutableStateFlow<Bitmap?>(null)

    override suspend fun startInternal(
        scope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        context: Context,
        onFrame: (RawVideoFrame) -> Unit
    ): View = withContext(appDispatchers.Main) {
        bindCamera(lifecycleOwner, onFrame)

        // Create a surfaceView, but do not render the camera view as the SV is not yet available.
        // Views must be created on the main thread. The callback only logs surface lifecycle
        // events.
        val surfaceView = cachedSurfaceView ?: SurfaceView(context).apply {
            doOnAttach {
                log.debug { "Surface $this attached" }
            }
            doOnDetach {
                log.debug { "Surface $this detached" }
            }
            holder.addCallback(SurfaceLogCallback())
        }
        // Cache the surfaceview.
        cachedSurfaceView = surfaceView

        val surfaceHolder = surfaceView.holder

        // Create a job to handle receiving frames from the Image Analyzer and drawing them onto the SurfaceView.
        surfaceDrawingJob = framesFlow
            .filterNotNull()
            .onEach { image ->
                var canvas: Canvas? = null
                try {
                    // This returns null while the surface does not exist yet or after it is
                    // destroyed, so frames arriving then are skipped, not queued. A null dirty
                    // rect locks the whole surface.
                    canvas = surfaceHolder.lockCanvas(null)
                    if (canvas != null) {
                        // drawBitmap scales a bitmap whose density differs from the canvas
                        // density, so this fixes the scale frames are drawn at.
                        canvas.setDensity(DisplayMetrics.DENSITY_HIGH)
                        canvas.drawBitmap(
                            image,
                            /* left = */ 0f,
                            /* top = */ 0f,
                            /* paint = */ null
                        )
                    } else {
                        log.info {
                            "Couldn't lock canvas, canvas is not there"
                        }
                    }
                } finally {
                    // Unlock only a canvas that was actually locked, since unlocking one that
                    // never was throws; the finally posts it even if decoding or drawing throws,
                    // so the surface is never left locked.
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas)
                    }
                }
            }.launchIn(scope)

        // Once cached, every call returns the same view, with a new drawing job on its holder.
        surfaceView
    }

    /** Keeps the analysed image as the latest frame, for the surface and for pictures, then sends it. */
    override fun onImageAnalyzed(image: ImageProxy, onFrame: (RawVideoFrame) -> Unit) {
        if (!isFrozen.value) framesFlow.value = image.toBitmap()
        super.onImageAnalyzed(image, onFrame)
    }

    override suspend fun stopInternal() {
        // Clearing the frame after cleanup makes a later takePicture wait for a new frame instead
        // of returning the last one.
        withContext(appDispatchers.Main) { cleanupSurfaceView(true) }
        surfaceDrawingJob?.cancel()
        framesFlow.value = null
    }

    /** Waits for the next available frame. */
    override suspend fun takePicture(): Bitmap? {
        // Suspends until a non-null frame is emitted; if no frame ever arrives, this never
        // returns.
        return framesFlow.mapNotNull { it }.first()
    }
}
