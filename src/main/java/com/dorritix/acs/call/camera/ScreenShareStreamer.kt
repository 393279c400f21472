package com.dorritix.acs.call.camera

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.HandlerThread
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.lifecycle.LifecycleOwner

import com.diamondedge.logging.logging
import com.azure.android.communication.calling.RawVideoFrame
import com.azure.android.communication.calling.RawVideoFrameBuffer
import com.dorritix.acs.call.camera.capability.TakePictureCapability
import com.dorritix.acs.call.service.ScreenShareService
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.acs.call.stream.OutgoingVideoStreamFrameSender
import com.dorritix.acs.call.stream.ScreenImageFrameConvertor

import java.util.concurrent.atomic.AtomicReference

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * [CameraStreamer] implementation that streams the device screen as an outgoing RGBA video stream.
 *
 * ```
 * MediaProjection  →  VirtualDisplay  →  ImageReader.Surface  →  acquireLatestImage()
 *                                                                        │
 *                                               ScreenImageFrameConvertor.convert(image)
 *                                                                        │
 *                                               send pump on the reader thread @ ~15 fps
 *                                                                        │
 *                                               onFrame(rgbaBuffer)
 * ```
 *
 * [obtainProjection] must have succeeded before the stream is started.
 */
class ScreenShareStreamer(
    override val outgoingVideoStreamConfig: OutgoingVideoStreamConfig.RGBA,
    private val appContext: Context,
) : CameraStreamer(), TakePictureCapability {

    companion object {

        internal val log = logging()

        /** How long [obtainProjection] waits for the service to produce a projection. */
        private val PROJECTION_TIMEOUT = 5.seconds

        /**
         * One RGBA frame at this size is 1280 × 720 × 4 = 3,686,400 bytes.
         */
        private const val TargetFrameWidth = 1280
        private const val TargetFrameHeight = 720
        private const val TargetFrameRate = 15
        private const val ScreenReaderMaxImages = 2
    }

    /**
     * Converts each captured [android.media.Image] into [ScreenImageFrameConvertor.rgbaBuffer],
     * which is passed directly into `onFrame`.
     */
    private val frameConvertor = ScreenImageFrameConvertor(outgoingVideoStreamConfig)

    /** Pending [takePicture] request, completed from a captured frame on the reader thread. */
    private val pendingPicture = AtomicReference<CompletableDeferred<Bitmap>?>()

    private var virtualDisplay: VirtualDisplay? = null

    /** The send loop running on [readerHandler] after [startInternal]. */
    private var sendPump: Runnable? = null

    /** Receives the frames of [virtualDisplay]. */
    private var imageReader: ImageReader? = null

    /** Handler on [readerThread]. */
    private var readerHandler: Handler? = null

    /** Thread for the [ImageReader] callbacks and the send pump. */
    private var readerThread: HandlerThread? = null

    /**
     * The extra buffer slot lets tryEmit from the projection callback succeed without suspending;
     * with no collector the signal is dropped.
     */
    val _projectionStops = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val projectionStops = _projectionStops.asSharedFlow()

    private var mediaProjection: MediaProjection? = null

    private var serviceConnection: LocalBinderConnection? = null

    /**
     * Starts [ScreenShareService] with the capture [result], waits for the projection it
     * produces, and sets it as [mediaProjection].
     *
     * @throws IllegalStateException if the service does not produce a projection within
     *   [PROJECTION_TIMEOUT].
     */
    suspend fun obtainProjection(result: ActivityResult) {
        val intent = Intent(appContext, ScreenShareService::class.java).apply {
            putExtra("resultCode", result.resultCode)
            putExtra("data", result.data)
        }
        try {
            // Screen capture has to run from a foreground service, so the service is started
            // before binding.
            appContext.startForegroundService(intent)
            // On timeout the bind wait is cancelled and the null result triggers error(), which
            // the catch below handles.
            mediaProjection = withTimeoutOrNull(PROJECTION_TIMEOUT) { awaitMediaProjection(intent) }
                ?: error("No MediaProjection after $PROJECTION_TIMEOUT")
        } catch (e: Exception) {
            // No projection could be obtained, so release the service again.
            serviceConnection?.let(::unbind)
            // Cleared so a later releaseResources does not unbind the same connection again.
            serviceConnection = null
            appContext.stopService(Intent(appContext, ScreenShareService::class.java))
            throw e
        }
    }

    /** Binds to [ScreenShareService] and waits for the projection it creates. */
    private suspend fun awaitMediaProjection(intent: Intent): MediaProjection =
        bindLocalBinder(intent).awaitProjection()

    /** The projection the bound service obtains from the consent result. */
    private suspend fun ScreenShareService.LocalBinder.awaitProjection(): MediaProjection = service.projection.await()

    /**
     * Stored before bindService so a timeout or cancellation before onServiceConnected can still
     * unbind it.
     */
    private suspend fun bindLocalBinder(intent: Intent): ScreenShareService.LocalBinder =
        suspendCancellableCoroutine { cont ->
            val connection = LocalBinderConnection(cont)
            serviceConnection = connection
            appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }

    override suspend fun prepareInternal(scope: CoroutineScope, context: Context) {
        log.d { "prepareInternal: nothing to prepare for screen share" }
    }

    override fun sendLoadingFrame(scope: CoroutineScope, sender: OutgoingVideoStreamFrameSender, context: Context) {
        // Nothing to send for a screen share.
    }

    override suspend fun startInternal(
        scope: CoroutineScope,
        owner: LifecycleOwner,
        context: Context,
        onFrame: (RawVideoFrame) -> Unit,
    ): View {
        val projection = requireNotNull(mediaProjection) { "MediaProjection must be set before start()" }

        // Any failure below releases everything already built, including the service started
        // by obtainProjection.
        try {
            val thread = HandlerThread("ScreenShareReader").apply { start() }
            readerThread = thread
            val handler = Handler(thread.looper)
            readerHandler = handler

            // Android requires this callback to be registered before createVirtualDisplay; its
            // calls arrive on the reader thread.
            projection.registerCallback(projectionCallback, handler)

            // acquireLatestImage needs maxImages of at least 2, because it acquires the newer
            // image before closing the older one.
            val reader = ImageReader.newInstance(TargetFrameWidth, TargetFrameHeight, PixelFormat.RGBA_8888, ScreenReaderMaxImages)
            imageReader = reader

            // Convert frames on the dedicated reader thread.
            reader.setOnImageAvailableListener({ r ->
                val image = r.acquireLatestImage()
                if (image == null) {
                    log.d { "acquireLatestImage returned null, skipping frame" }
                    return@setOnImageAvailableListener
                }
                try {
                    frameConvertor.convert(image)
                    completePendingPicture()
                } catch (e: Exception) {
                    log.w(e) { "Failed to process screen frame" }
                    // A failed convert still closes the image in `finally`; an in-flight
                    // takePicture is failed instead of left waiting.
                    pendingPicture.getAndSet(null)?.completeExceptionally(e)
                } finally {
                    // Each unclosed image holds one of the two reader slots; with both held, no
                    // further frames are delivered.
                    image.close()
                }
            }, handler)

            startSendPump(handler, onFrame)

            // Created last, so the image listener and the send pump already exist when the first
            // frame reaches reader.surface.
            virtualDisplay = projection.createVirtualDisplay(
                "ScreenShare",
                TargetFrameWidth,
                TargetFrameHeight,
                context.resources.displayMetrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                reader.surface,
                null,
                null,
            )
            log.d { "VirtualDisplay created: $virtualDisplay" }
        } catch (e: Exception) {
            log.w(e) { "startInternal failed, releasing screen share resources" }
            releaseResources()
            throw e
        }

        // Frames leave through onFrame; the returned View shows nothing.
        return View(context)
    }

    /** Posts a self-rescheduling loop on [handler] that caps delivery to [TargetFrameRate]. */
    private fun startSendPump(handler: Handler, onFrame: (RawVideoFrame) -> Unit) {
        // 1 second / 15 is 66.67 ms, truncated to 66 ms, so the pump actually ticks at about 15.2
        // fps.
        val sendIntervalMs = (1.seconds / TargetFrameRate).inWholeMilliseconds
        val pump = object : Runnable {
            override fun run() {
                // Null until the first convert() completes: there is no frame to send yet.
                val buffer = if (frameConvertor.hasCapturedFrame) {
                    // Rewind so the whole frame is sent.
                    frameConvertor.rgbaBuffer.rewind()
                    // Each tick wraps the same rgbaBuffer, so the latest frame is sent again when
                    // no new frame has arrived since the last tick.
                    RawVideoFrameBuffer()
                        .setStreamFormat(frameConvertor.config.videoFormat)
                        .setBuffers(listOf(frameConvertor.rgbaBuffer))
                } else {
                    null
                }
                if (buffer != null) onFrame(buffer)
                // Rescheduled every time; only removeCallbacks in releaseResources ends the loop.
                handler.postDelayed(this, sendIntervalMs)
            }
        }
        sendPump = pump
        handler.postDelayed(pump, sendIntervalMs)
    }

    /**
     * Tears down every resource [startInternal] allocates.
     * Used both on the normal stop path and to unwind a [startInternal] that failed part-way.
     */
    private fun releaseResources() {
        // No frames arrive after this, so a waiting takePicture is cancelled rather than left
        // suspended.
        pendingPicture.getAndSet(null)?.cancel()
        virtualDisplay?.release()
        virtualDisplay = null

        val handler = readerHandler
        val reader = imageReader
        // The pump is removed first so it cannot read rgbaBuffer after frameConvertor.close() has
        // run.
        sendPump?.let { handler?.removeCallbacks(it) }
        sendPump = null
        readerHandler = null
        imageReader = null
        // The reader is closed on its own thread; quitSafely() below still runs this queued task.
        handler?.post {
            frameConvertor.close()
            reader?.setOnImageAvailableListener(null, null)
            reader?.close()
        }

        readerThread?.quitSafely()
        readerThread = null

        // Unregistered before stop() so that stopping the projection here is not emitted on
        // projectionStops.
        mediaProjection?.unregisterCallback(projectionCallback)
        mediaProjection?.stop()
        mediaProjection = null

        serviceConnection?.let(::unbind)
        serviceConnection = null
        appContext.stopService(Intent(appContext, ScreenShareService::class.java))
    }

    override suspend fun stopInternal() {
        log.d { "stopInternal: releasing screen share resources" }
        releaseResources()
        log.d { "stopInternal: done" }
    }

    override suspend fun takePicture(): Bitmap? {
        // With no reader thread running no frame can complete a request, so there is no picture.
        val handler = readerHandler ?: return null
        val pending = CompletableDeferred<Bitmap>()
        // Only one request is outstanding at a time; an earlier, still-waiting one is cancelled.
        pendingPicture.getAndSet(pending)?.cancel()
        // Completed on the reader thread, from the frame already captured or the next one.
        if (!handler.post(::completePendingPicture)) {
            // The reader thread is quitting, so no frame will come.
            pendingPicture.compareAndSet(pending, null)
            return null
        }
        return pending.await()
    }

    /** Fulfils a pending [takePicture] with one freshly-captured frame. Reader-thread only. */
    private fun completePendingPicture() {
        val pending = pendingPicture.get() ?: return
        // With no frame yet, the request stays pending and the next converted frame completes it.
        val buffer = frameConvertor.rgbaBuffer.takeIf { frameConvertor.hasCapturedFrame } ?: return
        buffer.rewind()
        val bitmap = Bitmap.createBitmap(TargetFrameWidth, TargetFrameHeight, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(buffer)
        // Takes whichever request is current, so one that replaced pending since the get above is
        // completed with this frame too.
        pendingPicture.getAndSet(null)?.complete(bitmap)
    }

    fun unbind(conn: ServiceConnection) {
        try {
            // unbindService throws if the connection is not bound; the error is only logged so
            // cleanup continues.
            appContext.unbindService(conn)
        } catch (t: Throwable) {
            log.w(t) { "Could not unbind ScreenShareService" }
        }
    }

    private val projectionCallback = object : MediaProjection.Callback() {
        override fun onStop() {
            log.i { "MediaProjection stopped outside the app" }
            _projectionStops.tryEmit(Unit)
        }
    }
}
