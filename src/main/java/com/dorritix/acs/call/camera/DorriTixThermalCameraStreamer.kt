package com.dorritix.acs.call.camera

import com.dorritix.acs.thermal.util.thermal.GainMode
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.azure.android.communication.calling.RawVideoFrame
import com.azure.android.communication.calling.RawVideoFrameBuffer
import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.call.camera.capability.TakePictureCapability
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.acs.call.stream.OutgoingVideoStreamFrameSender
import com.dorritix.acs.thermal.repository.ThermalRepository
import com.dorritix.acs.thermal.repository.mapBitmaps
import com.dorritix.acs.thermal.util.thermal.CameraSettingsUtils
import com.dorritix.common.Environment
import com.dorritix.coroutines.AppDispatchers

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CompletableFuture

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DorriTixThermalCameraStreamer(
    override val outgoingVideoStreamConfig: OutgoingVideoStreamConfig.RGBA,
    private val thermalRepository: ThermalRepository,
    private val eisManager: EisManager,
    private val appDispatchers: AppDispatchers,
) : CameraStreamer(), TakePictureCapability {

    var framesJob: Job? = null

    private var activityContext: Context? = null

    /**
     * Reusable direct buffers grouped by byte size, so a buffer is only handed out for a bitmap
     * whose pixels fill it exactly.
     */
    private val bufferPool: MutableMap<Int, Queue<ByteBuffer>> = mutableMapOf()

    /**
     * Read once when the streamer is constructed and passed to every ThermalCameraView.
     */
    val gainMode = thermalRepository.gainMode

    fun convertBitmapToRawVideoFrame(bitmap: Bitmap, pooled: Boolean = true): RawVideoFrameBuffer {
        // Four bytes per pixel, matching ARGB_8888, so a 1280x720 bitmap needs 1280 * 720 * 4 =
        // 3,686,400 bytes.
        val bufferSize = bitmap.width * bitmap.height * 4
        val buffers = bufferPool.getOrPut(bufferSize) { LinkedList() }
        // A new buffer is allocated only when the pool for this size is empty.
        val frame = buffers.poll() ?: ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder())

        // Resets position and limit so the copy starts at index 0 and can use the whole capacity.
        frame.clear()
        bitmap.copyPixelsToBuffer(frame)
        // Moves the position back to 0 so the frame is read from the first pixel.
        frame.rewind()

        return RawVideoFrameBuffer().apply {
            setBuffers(listOf(frame))
            setStreamFormat(outgoingVideoStreamConfig.videoFormat)
        }.also {
            // Stream frames are sent one at a time and each send returns once the stream has taken
            // the frame, so the buffer is free again by the next conversion. The loading frame is
            // sent on its own job and keeps its buffer.
            if (pooled) bufferPool[bufferSize]?.offer(frame)
        }
    }

    override fun sendLoadingFrame(
        scope: CoroutineScope,
        sender: OutgoingVideoStreamFrameSender,
        context: Context
    ) {
        log.debug { "Creating loading frame" }
        // the loading frame is sized to the 1280x720 outgoing stream
        val bitmap = context.getDrawable(R.drawable.thermal_loading_frame)?.let {
            val frameBitmap = when (it) {
                is BitmapDrawable -> if (it.bitmap == null) {
                    // A BitmapDrawable without a bitmap throws here instead of skipping the frame.
                    throw IllegalArgumentException("bitmap is null")
                } else if (1280 == it.bitmap.width && 720 == it.bitmap.height) {
                    it.bitmap
                } else {
                    Bitmap.createScaledBitmap(it.bitmap, 1280, 720, true)
                }

                else -> {
                    // The drawable's own bounds are kept so they can be put back after it is drawn
                    // at 1280x720.
                    val bounds = it.bounds
                    val left = bounds.left
                    val top = bounds.top
                    val right = bounds.right
                    val bottom = bounds.bottom

                    val bitmap = Bitmap.createBitmap(
                        1280, 720,
                        Bitmap.Config.ARGB_8888
                    )
                    it.setBounds(0, 0, 1280, 720)
                    it.draw(Canvas(bitmap))

                    // restore the bounds
                    it.setBounds(left, top, right, bottom)
                    bitmap
                }
            }
            log.info { "Sending loading frame ${frameBitmap.width}x${frameBitmap.height}" }

            frameBitmap
        } ?: return

        // When the drawable can't be loaded, the method returns early and no loading frame is
        // sent.
        val frame = convertBitmapToRawVideoFrame(bitmap, pooled = false)
        val frameJob = scope.launch {
            sender.sendFrame(frame)
        }
        // Closes the frame once the send finishes, whether it completes, fails or is cancelled.
        frameJob.invokeOnCompletion { frame.close() }
        sender.loadingFrameJob = frameJob
    }

    override fun setFrozen(isFreezeFrame: Boolean) {
        super.setFrozen(isFreezeFrame)
        thermalRepository.isFreezeFrame = isFreezeFrame
    }

    override suspend fun prepareInternal(scope: CoroutineScope, context: Context) {
        // nothing to prepare, the thermal camera is set up in startInternal
    }

    override suspend fun startInternal(
        scope: CoroutineScope,
        owner: LifecycleOwner,
        context: Context,
        onFrame: (RawVideoFrame) -> Unit
    ): ComposeView {
        // Waits for any previous collector to finish so only one job consumes frames.
        framesJob?.let {
            log.warn { "Thermal camera was already running" }
            it.cancelAndJoin()
        }

        activityContext = context

        // Each frame goes out scaled to the 1280x720 outgoing stream.
        framesJob = thermalRepository.framesFlow.mapBitmaps().onEach {
            onFrame(convertBitmapToRawVideoFrame(Bitmap.createScaledBitmap(it, 1280, 720, true)))
        }.launchIn(scope)
        // check that EIS feature is supported by this device and disable it if so
        if (Environment.isStabilizationSupported()) {
            eisManager.setImageStabilizationMode("off")
        }
        // The settings app's report of the camera settings is kept, to restore them on stop
        ContextCompat.registerReceiver(
            context.applicationContext, CameraSettingsUtils.cameraBroadcastReceiver,
            IntentFilter("com.android.settings.dorritix_camera_GET"), ContextCompat.RECEIVER_EXPORTED,
        )
        withContext(appDispatchers.IO) { // start the thermal camera off the main thread
            thermalRepository.start(scope, context)
        }
        return ComposeView(context).apply {

            // this flags allow the view to take focus from application, otherwise the ComposeView steals the focus
            // completely
            this.isFocusable = false
            this.isFocusableInTouchMode = false
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

            setContent {
                ThermalCameraView(gainMode, thermalRepository.framesFlow.mapBitmaps())
            }
        }.also {
            // wait for the 1st frame and 10 sec timeout
            log.debug { "Waiting for the 1st frame" }
            // This is a second, separate collection of the flow. On timeout the view is still
            // returned and only an error is logged.
            withTimeoutOrNull(10.toDuration(DurationUnit.SECONDS)) {
                thermalRepository.framesFlow
                    .mapBitmaps()
                    .first()
            } ?: log.error { "Timeout waiting for the 1st frame" }
            log.debug { "Thermal camera started" }
        }
    }

    /**
     * Stop the service and clear the buffer pool for cleanup & future use
     */
    override suspend fun stopInternal() {
        // Joined, so a frame being sent has left before the stream counts as stopped.
        framesJob?.cancelAndJoin()
        framesJob = null
        bufferPool.clear()

        // stop the camera if that hasn't been done already
        activityContext?.let { context ->
            val repositoryLog = ThermalRepository.log
            repositoryLog.info { "Stopping thermal camera" }
            // Only the first caller to set the flag restores settings and closes the camera. Later
            // callers get an already completed future.
            val future: CompletableFuture<Boolean> = if (thermalRepository.stopping.getAndSet(true)) {
                repositoryLog.warn { "Already stopping" }
                CompletableFuture.completedFuture(true)
            } else {
                CompletableFuture<Boolean>().also { future ->
                    // restore the camera system settings saved before streaming
                    val stabilizationSetting = CameraSettingsUtils.stabilizationSetting
                    // A saved value is written back only when it is "on", or "full" for binning.
                    // Any other or missing value leaves the system setting unchanged.
                    if (stabilizationSetting != null && stabilizationSetting == "on") {
                        CameraSettingsUtils.setSystemSetting(context, "eis", stabilizationSetting)
                    }
                    val binningValue = CameraSettingsUtils.binningValue
                    if (binningValue != null && binningValue == "full") {
                        CameraSettingsUtils.setSystemSetting(context, "sensor", binningValue)
                    }
                    val fovSetting = CameraSettingsUtils.fovSetting
                    if (fovSetting != null && fovSetting == "on") {
                        CameraSettingsUtils.setSystemSetting(context, "fov", fovSetting)
                    }
                    CoroutineScope(thermalRepository.appDispatchers.Default).launch {
                        thermalRepository.closeCamera()
                        future.complete(true)
                    }
                }
            }
            // Blocks the calling thread until closeCamera has finished on the Default dispatcher.
            future.get()
        }
    }

    /** Switches the thermal camera's gain. */
    fun setGainMode(gainMode: GainMode) = thermalRepository.applyGainModeToCamera(gainMode)

    /**
     * Suspends until the next frame the flow produces.
     */
    override suspend fun takePicture(): Bitmap =
        thermalRepository.framesFlow.mapBitmaps().first()

    companion object {
        val log = logging()
    }
}
