/*
 * Shows the camera in a PreviewView with an ImageView stacked over it that displays a still
 * snapshot while the stream is frozen, and takes stills through a separate ImageCapture use case.
 * startInternal builds the views on the main dispatcher, starts collecting isFrozen in the
 * caller's scope so the overlay helper can snapshot the preview, then binds the preview and image
 * capture together with the frame callback. While frozen, takePicture returns the snapshot held in
 * cachedFrozenBitmap; otherwise it turns a one-shot CameraX capture callback into a suspending
 * result. Preview and capture share the same Camera2 request options.
 */
package com.dorritix.acs.call.camera

import android.content.Context
import android.graphics.Bitmap
import android.hardware.camera2.CaptureRequest
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner

import com.azure.android.communication.calling.RawVideoFrame

import com.diamondedge.logging.logging
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.common.DeviceType
import com.dorritix.common.Environment
import com.dorritix.coroutines.AppDispatchers

import java.util.concurrent.Executors

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

/**
 * CameraX implementation which shows the camera in a [PreviewView] and captures pictures with an [ImageCapture].
 */
class CameraXWithPreviewStreamer(
    config: OutgoingVideoStreamConfig,
    appDispatchers: AppDispatchers,
    override val eisManager: EisManager,
    override val rotationObserver: RotationObserver,
) : MainCameraStreamer(config, appDispatchers) {

    companion object {
        val log = logging()

        /**
         * Applies one fixed set of Camera2 request options to any use case builder: zero shutter
         * lag off, scene mode disabled, preview capture intent, and noise reduction, edge
         * enhancement and hot pixel correction all off. It is generic over the use case type so
         * both Preview.Builder and ImageCapture.Builder can pass themselves in.
         */
        @JvmStatic
        @Suppress("RestrictedApi")
        @OptIn(ExperimentalCamera2Interop::class)
        fun <T : UseCase> setupPreviewCamera2Interop(builder: UseCaseConfig.Builder<T, *, *>) {
            Camera2Interop.Extender(builder)
                .apply {
                    setCaptureRequestOption(CaptureRequest.CONTROL_ENABLE_ZSL, false)

                    setCaptureRequestOption(
                        CaptureRequest.CONTROL_SCENE_MODE,
                        CaptureRequest.CONTROL_SCENE_MODE_DISABLED
                    )

                    // The capture intent stays PREVIEW even for the ImageCapture builder, because
                    // that builder calls this same function.
                    setCaptureRequestOption(
                        CaptureRequest.CONTROL_CAPTURE_INTENT,
                        CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW
                    )

                    setCaptureRequestOption(
                        CaptureRequest.NOISE_REDUCTION_MODE,
                        CaptureRequest.NOISE_REDUCTION_MODE_OFF
                    )

                    setCaptureRequestOption(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_OFF)

                    setCaptureRequestOption(
                        CaptureRequest.HOT_PIXEL_MODE,
                        CaptureRequest.HOT_PIXEL_MODE_OFF
                    )
                }
        }
    }

    /**
     * Created once and kept; each start calls build() on it, so every start gets a new Preview use
     * case with the same options.
     */
    val previewBuilder by lazy {
        Preview.Builder().apply { setupPreviewCamera2Interop(this) }
    }

    /**
     * Holds the preview snapshot taken when freezing starts. The overlay helper clears it on
     * unfreeze and stopInternal clears it on stop.
     */
    var cachedFrozenBitmap: Bitmap? = null
    /**
     * This is only a target size: one device type asks for 1920x1080 and all others ask for
     * 3840x2160.
     */
    val imageCaptureTargetResolution: Size = if(Environment.deviceType == DeviceType.Navigator500)
        Size(1920, 1080) else
        Size(3840, 2160)

    /**
     * Built once at construction and reused for every bind and every takePicture call.
     */
    val imageCaptureUseCase: ImageCapture = run {
        val resolutionSelector = lazy {
            // If the camera cannot output exactly the target, for example 3840x2160, CameraX picks
            // the closest larger size. It falls back to the closest smaller size only when no
            // larger one exists.
            ResolutionSelector.Builder()
                .setResolutionStrategy(
                    ResolutionStrategy(
                        imageCaptureTargetResolution,
                        ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER
                    )
                )
                .build()
        }
        ImageCapture.Builder().apply {
            setResolutionSelector(resolutionSelector.value)
            // Rotation is pinned to ROTATION_0 instead of following the display.
            setTargetRotation(Surface.ROTATION_0)
            setupPreviewCamera2Interop(this) // Use same options as preview
        }
            .build()
    }

    override suspend fun startInternal(
        scope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        context: Context,
        onFrame: (RawVideoFrame) -> Unit
    ): View = withContext(appDispatchers.Main) {
        val previewView = PreviewView(context)
        val freezeOverlay = ImageView(context).apply { visibility = View.GONE }
        val container = FrameLayout(context).apply {
            addView(previewView)
            // The overlay is added after the preview, so the FrameLayout draws it on top. It
            // starts GONE, which leaves the live preview visible.
            addView(freezeOverlay)
        }
        // Shows the last preview frame on top of the preview while the stream is frozen
        val updateFreezeOverlay = CameraXWithPreviewStreamerAddFreezeOverlay1(
            this@CameraXWithPreviewStreamer,
            previewView,
            freezeOverlay,
        )
        // The collection runs in the caller's scope, not in this withContext block, so it keeps
        // updating the overlay for as long as that scope is active.
        isFrozen.onEach { updateFreezeOverlay(it) }.launchIn(scope)
        // The preview shows in previewView; pictures come from the image capture.
        val preview = previewBuilder.build().apply { surfaceProvider = previewView.surfaceProvider }
        // The surface provider is set before binding, so the preview use case already has its
        // output when the camera starts.
        bindCamera(lifecycleOwner, onFrame, preview, imageCaptureUseCase)
        container
    }

    override suspend fun stopInternal() {
        withContext(appDispatchers.Main) { cleanupSurfaceView(true) }
        // Clearing the snapshot here keeps a later takePicture from returning a frame left over
        // from an earlier session.
        cachedFrozenBitmap = null
    }

    override suspend fun takePicture(): Bitmap? {

        // The cached snapshot is returned only while isFrozen is true, so the picture matches the
        // frozen image on screen.
        cachedFrozenBitmap?.let { cachedBitmap ->
            if (isFrozen.value && cachedBitmap != null) {
                log.debug { "Returning cached frozen bitmap for takePicture" }
                return cachedBitmap
            }
        }

        // Exactly one of the two callbacks resumes the coroutine. A capture failure comes back as
        // null rather than as an exception.
        return suspendCoroutine { cont ->
            // In this CameraX implementation, we need to use the imageCaptureUseCase
            // to get a Bitmap.
            val executor = Executors.newSingleThreadExecutor()
            // Each call gets its own single-thread executor, and both callbacks shut it down once
            // the single capture has finished.
            imageCaptureUseCase.takePicture(
                /* executor = */ executor,
                /* imageCapturedCallback = */
                object : ImageCapture.OnImageCapturedCallback() {
                    override fun onCaptureSuccess(image: ImageProxy) {
                        // Convert the ImageProxy to a Bitmap
                        val bitmap = image.toBitmap()
                        // The ImageProxy is closed once converted, so CameraX can reuse its buffer
                        // for later captures.
                        image.close()
                        executor.shutdown()
                        // Return the bitmap to the coroutine that called takePicture()
                        cont.resume(bitmap)
                    }

                    override fun onError(exception: ImageCaptureException) {
                        executor.shutdown()
                        cont.resume(null)
                    }
                }
            )
        }
    }
}
