package com.dorritix.acs.call.camera

import android.content.Context
import android.graphics.Bitmap
import android.view.SurfaceView
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.diamondedge.logging.logging
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.coroutines.AppDispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

/**
 * CameraX implementation which draws the camera frames onto a [SurfaceView] instead of a PreviewView.
 */
class CameraXSurfaceViewStreamer(
    config: OutgoingVideoStreamConfig,
    appDispatchers: AppDispatchers,
    val eisManager: EisManager,
    val rotationObserver: RotationObserver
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
        onPreviewCreated: (View) -> Unit
    ) = withContext(appDispatchers.Main) {
        // Views must be created on the main thread. The callback only logs surface lifecycle
        // events.
        val surfaceView = SurfaceView(context).apply {
            holder.addCallback(SurfaceLogCallback())
        }
        cachedSurfaceView = surfaceView
        onPreviewCreated(surfaceView)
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
