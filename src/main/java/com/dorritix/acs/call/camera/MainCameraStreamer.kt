package com.dorritix.acs.call.camera

import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.util.Range
import android.util.Size
import android.view.Surface
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import com.azure.android.communication.calling.RawVideoFrame
import com.datadog.android.rum.RumActionType
import com.diamondedge.logging.logging
import com.dorritix.acs.call.camera.capability.TakePictureCapability
import com.dorritix.acs.call.camera.capability.TorchCapability
import com.dorritix.acs.call.camera.capability.ZoomCapability
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.acs.call.stream.OutgoingVideoStreamFrameSender
import com.dorritix.acs.tracking.log as trackActionLog
import com.dorritix.acs.tracking.monitor
import com.dorritix.common.Environment
import com.dorritix.coroutines.AppDispatchers
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Common features of all MainCameraStreamer implementations.
 */
abstract class MainCameraStreamer(
    final override val outgoingVideoStreamConfig: OutgoingVideoStreamConfig,
    protected val appDispatchers: AppDispatchers,
) : CameraStreamer(),
    ZoomCapability, TorchCapability, TakePictureCapability {

    companion object {
        private val log = logging()

        // Flip is needed if the device is flipped or the image is inverted, but not both
        fun shouldFlipImage(rotationObserver: RotationObserver, imageInfo: ImageInfo) =
            (imageInfo.rotationDegrees in 120..290).xor(rotationObserver.isDeviceFlipped)
    }

    private val ioScope = CoroutineScope(appDispatchers.IO)
    protected val camera = MutableStateFlow<Camera?>(null)

    abstract val eisManager: EisManager
    abstract val rotationObserver: RotationObserver

    private val frameConvertor = outgoingVideoStreamConfig

    private val analyzerExecutor by lazy { Executors.newSingleThreadExecutor() }

    private lateinit var _cameraProvider: ProcessCameraProvider

    /**
     * Defines the streaming size of the camera, all conversion are unscaled up to this size
     */
    private val streamResolutionSelector: ResolutionSelector by lazy {
        // The stream aims for 1280x720. If that size is unavailable, the closest smaller size is
        // used, and a larger one only if no smaller size exists.
        outgoingVideoStreamConfig.run {
            // Reference size to stream at
            val referenceScaledSize = Size(1280, 720)

            // Validate the size against sensor dimensions
            val resolutionStrategy = ResolutionStrategy(
                referenceScaledSize,
                ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER
            )

            // Choose scaled 16x9 from 4x3 if needed
            ResolutionSelector.Builder().run {
                setAspectRatioStrategy(AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY)
                setResolutionStrategy(resolutionStrategy)
                build()
            }
        }
    }

    val cameraProvider: ProcessCameraProvider
        get() = _cameraProvider

    /**
     * The opt-in is required because Camera2Interop is used to set the frame rate range.
     */
    @OptIn(ExperimentalCamera2Interop::class)
    val imageAnalyzerUseCase: ImageAnalysis by lazy {
        ImageAnalysis.Builder().run {
            // Apply resolution size
            setResolutionSelector(streamResolutionSelector)

            // Apply image format
            setOutputImageFormat(outgoingVideoStreamConfig.cameraXAnalysisFormat)

            // Prioritize the latest frame from the camera.
            setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)

            // Turn off rotation adjustment
            setTargetRotation(Surface.ROTATION_0)

            // Set FPS range to 15 to 30 FPS. Ignored if not supported by the camera.
            Camera2Interop.Extender(this).setCaptureRequestOption(
                CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                Range(15, 30)
            )

            build()
        }
    }

    override suspend fun prepareInternal(scope: CoroutineScope, context: Context) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // cameraProvider throws UninitializedPropertyAccessException if it is read before this
        // assignment completes.
        _cameraProvider = withContext(appDispatchers.IO) {
            cameraProviderFuture.await()
        }
    }

    // The main camera sends no loading frame
    override fun sendLoadingFrame(scope: CoroutineScope, sender: OutgoingVideoStreamFrameSender, context: Context) {
    }

    /**
     * transformLatest drops the old camera's zoom flow whenever the camera changes. Without a
     * camera it reads 1.0, and it starts eagerly at 1.0 before any camera exists.
     */
    override val zoomRatio: StateFlow<Float> = camera.transformLatest {
        // Map camera zoom ratio changes, default zoom without a camera
        emitAll(
            it?.cameraInfo?.zoomState?.asFlow()?.mapLatest { state -> state.zoomRatio } ?: flowOf(1.0f)
        )
    }.stateIn(CoroutineScope(appDispatchers.Main), SharingStarted.Eagerly, 1.0f)

    private var zoomJob: Job? = null

    override fun setZoomRatio(ratio: Float) {
        // A request that arrives while the previous zoom launch is still active is dropped, not
        // queued, so only one zoom change is in flight at a time.
        zoomJob?.let {
            if (it.isActive) {
                log.warn { "Zoom is already being changed, ignoring request" }
                return
            }
        }
        // Report the zoom change to Datadog
        val attributes: Map<String, Any?> = mapOf("ZOOM_RATIO" to ratio)
        trackActionLog.debug { "Datadog action Set Zoom, attrs: $attributes" }
        // This action is reported before the launch, so it is recorded even when no camera is
        // bound and the zoom call does nothing.
        monitor.addAction(RumActionType.TAP, "Set Zoom", attributes + ("action.target.title" to "Set Zoom"))
        zoomJob = ioScope.launch {
            // With no bound camera this does nothing. The returned future is not awaited, so the
            // job ends once the request has been handed to the camera.
            camera.value?.cameraControl?.setZoomRatio(ratio)
        }
    }

    /**
     * Follows the same pattern as zoomRatio, so the torch reads false whenever no camera is bound.
     */
    override val isTorchOn: StateFlow<Boolean> = camera.transformLatest {
        // Map camera torch state changes, torch off without a camera
        emitAll(
            it?.cameraInfo?.torchState?.asFlow()?.mapLatest { state -> state == TorchState.ON } ?: flowOf(false)
        )
    }.stateIn(CoroutineScope(appDispatchers.Main), SharingStarted.Eagerly, false)

    private var torchJob: Job? = null

    override fun setTorch(enabled: Boolean) {
        torchJob = ioScope.launch {
            // With no bound camera this does nothing, as for zoom.
            camera.value?.cameraControl?.enableTorch(enabled)
        }
    }

    /**
     * Binds the back camera to [lifecycleOwner] with the analysis and [useCases]; every analysed
     * frame goes to [onImageAnalyzed].
     */
    protected fun bindCamera(lifecycleOwner: LifecycleOwner, onFrame: (RawVideoFrame) -> Unit, vararg useCases: UseCase) {
        // Check if Electronic Image Stabilization is supported in this environment
        val shouldEnableEis = Environment.isStabilizationSupported()
        // Enable EIS if supported
        if (shouldEnableEis) eisManager.setImageStabilizationMode("on")
        // Start streaming the video to the surfaceView using the ImageAnalyzer use case.
        cameraProvider.unbindAll()
        // After unbindAll, the analysis use case is the only one bound, on the back camera and
        // tied to lifecycleOwner.
        camera.value =
            cameraProvider.bindToLifecycle(
                lifecycleOwner,
                CameraSelector.DEFAULT_BACK_CAMERA,
                imageAnalyzerUseCase,
                *useCases,
            )
        log.info { "Camera bound, analysis resolution = ${imageAnalyzerUseCase.resolutionInfo?.resolution}" }
        // The analyzer runs on its own single thread, so frames are handled one at a time and in
        // order.
        imageAnalyzerUseCase.setAnalyzer(
            analyzerExecutor
        ) { image ->
            onImageAnalyzed(image, onFrame)
        }
    }

    /**
     * Sends one analysed camera image, turned when the device or the image is upside down; a frozen
     * stream sends none. The image is closed here, which lets CameraX deliver the next one.
     */
    open fun onImageAnalyzed(image: ImageProxy, onFrame: (RawVideoFrame) -> Unit) {
        image.use {
            if (!isFrozen.value) onFrame(frameConvertor.convert(it, shouldFlipImage(rotationObserver, it.imageInfo)))
        }
    }

    /**
     * Releases the camera: the analyzer is detached, then the bound use cases when [unbind] is set.
     */
    fun cleanupSurfaceView(unbind: Boolean) {
        camera.value = null
        // The analyzer is detached under CameraX's analysis lock before unbindAll() releases the
        // bound use cases below.
        imageAnalyzerUseCase.clearAnalyzer()
        if (unbind) cameraProvider.unbindAll()
    }
}
