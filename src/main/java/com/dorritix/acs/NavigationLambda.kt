package com.dorritix.acs

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageProxy
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import com.dorritix.acs.call.camera.CameraXSurfaceViewStreamer
import com.dorritix.acs.call.camera.CameraXSurfaceViewStreamer.Companion.log
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.join.MeetingScanResult
import com.dorritix.acs.join.MeetingScanResult.AskGuestName
import com.dorritix.acs.join.MeetingScanResult.JoinAsUser
import com.dorritix.acs.join.MeetingScanResult.NotAMeeting
import com.dorritix.common.Environment
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class NavigationLambda {

    suspend fun joinMeeting(
        result: MeetingScanResult,
        model: CallViewModel,
        fallbackMeetingSubject: String?,
        lifecycleOwner: LifecycleOwner,
        navController: NavHostController,
        context: Context
    ) {
        when (result) {
            is JoinAsUser -> {
                joinMeeting(
                    model,
                    context,
                    fallbackMeetingSubject,
                    lifecycleOwner,
                    result.meetingUrl,
                    result.subject
                )
            }

            is AskGuestName -> {
                // Only the meeting URL is passed on; nothing is joined on this path.
                navController.navigate(
                    Routes.GuestName(result.meetingUrl.url)
                )
            }

            NotAMeeting -> {
                context.showSingleToast(R.string.join_meeting_not_a_meeting_code)
            }
        }
    }
    suspend fun startCamera(
        cameraStreamer: CameraXSurfaceViewStreamer,
        infiniteScope: CoroutineScope,
        onFrame: (ImageProxy) -> Unit,
        lifecycleOwner: LifecycleOwner,
        context: Context
    ): SurfaceView {
        // Check if Electronic Image Stabilization is supported in this environment
        val eisManager = cameraStreamer.eisManager
        val shouldEnableEis = Environment.isStabilizationSupported()
        // Enable EIS if supported
        if (shouldEnableEis) eisManager.setImageStabilizationMode("on")
        // Start streaming the video to the surfaceView using the ImageAnalyzer use case.
        cameraStreamer.cameraProvider.unbindAll()
        // After unbindAll, the analysis use case is the only one bound, on the back camera and
        // tied to lifecycleOwner.
        cameraStreamer.camera.value =
            cameraStreamer.cameraProvider.bindToLifecycle(
                lifecycleOwner,
                CameraSelector.DEFAULT_BACK_CAMERA,
                cameraStreamer.imageAnalyzerUseCase,
            )
        log.infoIfLogging { "Camera bound, analysis resolution = ${cameraStreamer.imageAnalyzerUseCase.resolutionInfoInternal?.resolution}" }
        // The analyzer runs on its own single thread, so frames are handled one at a time and in
        // order.
        cameraStreamer.imageAnalyzerUseCase.setAnalyzer(
            Executors.newSingleThreadExecutor()
        ) { image ->
            cameraStreamer.onImageAnalyzed(image, onFrame)
        }

        // Create a surfaceView, but do not render the camera view as the SV is not yet available.
        val cachedSurfaceView =
            cameraStreamer.cachedSurfaceView ?: SurfaceView(context).let { surfaceView ->
                surfaceView.doOnAttach {
                    log.debugIfLogging { "Surface $surfaceView attached" }
                }
                surfaceView.doOnDetach {
                    log.debugIfLogging { "Surface $surfaceView detached" }
                }
                // Callbacks are added only when the view is first created; a cached view is reused
                // with the ones added then.
                surfaceView.holder.addCallback(object : SurfaceHolder.Callback {

                    override fun surfaceCreated(holder: SurfaceHolder) = Unit

                    override fun surfaceChanged(
                        holder: SurfaceHolder,
                        format: Int,
                        width: Int,
                        height: Int
                    ) {
                        log.infoIfLogging {
                            "Surface resized to $width x $height"
                        }
                    }

                    override fun surfaceDestroyed(holder: SurfaceHolder) {
                        log.infoIfLogging {
                            "Surface destroyed"
                        }
                    }
                })
                // Cache the surfaceview.
                cameraStreamer.cachedSurfaceView = surfaceView
                surfaceView
            }


        val surfaceHolder = cachedSurfaceView.holder

        // Create a job to handle receiving frames from the Image Analyzer and drawing them onto the SurfaceView.
        cameraStreamer.surfaceDrawingJob = cameraStreamer.framesFlow
            .onStart { }
            .onEach { image ->
                var canvas: Canvas? = null
                try {
                    // This returns null while the surface does not exist yet or after it is
                    // destroyed, so frames arriving then are skipped, not queued. A null dirty
                    // rect locks the whole surface.
                    canvas = surfaceHolder.lockCanvas(null)
                    if (canvas != null) {
                        val imageBuffer = image.planes[0].buffer
                        val bytes = ByteArray(imageBuffer.capacity())

                        // This is a bulk ByteBuffer.get, which copies the buffer into bytes and
                        // advances its position.
                        imageBuffer[bytes]

                        // drawBitmap scales a bitmap whose density differs from the canvas
                        // density, so this fixes the scale frames are drawn at.
                        canvas.setDensity(DisplayMetrics.DENSITY_HIGH)
                        canvas.drawBitmap(
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size),
                            /* left = */ 0f,
                            /* top = */ 0f,
                            /* paint = */ null
                        )
                        image.close()
                    } else {
                        log.infoIfLogging {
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
            }.launchIn(infiniteScope)

        // Once cached, every call returns the same view, with a new drawing job on its holder.
        return cachedSurfaceView
    }
}
