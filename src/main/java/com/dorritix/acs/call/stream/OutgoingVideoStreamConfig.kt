package com.dorritix.acs.call.stream

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.azure.android.communication.calling.RawVideoFrame
import com.azure.android.communication.calling.RawVideoFrameBuffer
import com.azure.android.communication.calling.VideoStreamFormat
import com.azure.android.communication.calling.VideoStreamPixelFormat
import com.diamondedge.logging.logging
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Helper class for managing outgoing video stream configuration. Every configuration sends
 * 1280x720 at 30 fps; a stride of 0 marks an unused plane.
 */
abstract class OutgoingVideoStreamConfig(
    val stride1: Int,
    val stride2: Int,
    val stride3: Int,
    /** The CameraX image analysis output format. */
    val cameraXAnalysisFormat: Int,
    val pixelFormat: VideoStreamPixelFormat,
) : FrameConvertor {

    /** The same format instance for every frame, built on first use after all fields are set. */
    val videoFormat: VideoStreamFormat by lazy {
        VideoStreamFormat()
            .setWidth(1280)
            .setHeight(720)
            .setPixelFormat(pixelFormat)
            .setFramesPerSecond(30f)
            .setStride1(stride1)
            .setStride2(stride2)
            .setStride3(stride3)
    }

    /**
     * Sends the RGBA_8888 analysis plane as one buffer. byteBuffer holds 1280 * 720 * 4 bytes and
     * is reused for every reversed frame.
     */
    class RGBA : OutgoingVideoStreamConfig(5120, 0, 0, ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888, VideoStreamPixelFormat.RGBA) {
        /** Target buffer for the rotated RGBA frame. */
        val byteBuffer: ByteBuffer = ByteBuffer.allocateDirect(3_686_400).order(ByteOrder.nativeOrder())

        @SuppressLint("UnsafeOptInUsageError")
        override fun convert(image: Any, reverse: Boolean): RawVideoFrame {
            val imageProxy = image as ImageProxy
            val buffer = RawVideoFrameBuffer().setStreamFormat(videoFormat)
            if (!reverse) {
                // Passes the camera buffer through without copying; relies on a row stride of 5120.
                return buffer.setBuffers(listOf(imageProxy.planes[0].buffer))
            }
            val plane = imageProxy.planes[0]
            val rawBuffer = plane.buffer
            rawBuffer.rewind()
            // Row padding is kept as extra pixels so the plane can be copied in one go.
            val rowPadding = plane.rowStride - plane.pixelStride * imageProxy.width
            val bitmap = Bitmap.createBitmap(imageProxy.width + rowPadding / plane.pixelStride, imageProxy.height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(rawBuffer)
            val matrix = Matrix().apply { postRotate(180.0f) }
            val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageProxy.width, imageProxy.height, matrix, true)
            // copyPixelsToBuffer advances the position, so the shared buffer is rewound first.
            byteBuffer.rewind()
            rotatedBitmap.copyPixelsToBuffer(byteBuffer)
            return buffer.setBuffers(listOf(byteBuffer))
        }
    }

    /**
     * Copies all three YUV_420_888 planes into owned buffers, dropping row padding, and sends them
     * as three planes in I420 format.
     */
    class YuvNv12 : OutgoingVideoStreamConfig(1280, 640, 640, ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888, VideoStreamPixelFormat.I420) {
        val halfWidth = 640
        val halfHeight = 360
        val yBuffer: ByteBuffer = ByteBuffer.allocateDirect(921600)
        val uBuffer: ByteBuffer = ByteBuffer.allocateDirect(230400)
        val vBuffer: ByteBuffer = ByteBuffer.allocateDirect(230400)

        override fun convert(image: Any, reverse: Boolean): RawVideoFrame {
            val imageProxy = image as ImageProxy
            val yPlane = imageProxy.planes[0].buffer
            val uPlane = imageProxy.planes[1].buffer
            val vPlane = imageProxy.planes[2].buffer
            val rowStride = imageProxy.planes[0].rowStride
            val uvRowStride = imageProxy.planes[1].rowStride
            val uvPixelStride = imageProxy.planes[1].pixelStride
            yBuffer.rewind()
            uBuffer.rewind()
            vBuffer.rewind()
            if (!reverse) {
                for (i in 0 until 720) {
                    yPlane.position(i * rowStride)
                    val rowData = ByteArray(1280)
                    yPlane.get(rowData, 0, 1280)
                    yBuffer.put(rowData)
                }
                for (j in 0 until halfHeight) {
                    for (k in 0 until halfWidth) {
                        val pixelPosition = k * uvPixelStride + j * uvRowStride
                        // Samples at or past the U plane's limit are skipped.
                        if (pixelPosition < uPlane.limit()) {
                            uBuffer.put(uPlane.get(pixelPosition))
                            vBuffer.put(vPlane.get(pixelPosition))
                        }
                    }
                }
            } else {
                // Rotate by 180 degrees: rows are taken bottom-up and each row is mirrored
                for (i in 0 until 720) {
                    yPlane.position((719 - i) * rowStride)
                    val rowData = ByteArray(1280)
                    yPlane.get(rowData, 0, 1280)
                    rowData.reverse()
                    yBuffer.put(rowData)
                }
                for (j in 0 until halfHeight) {
                    val tempUBuf = ByteArray(halfWidth)
                    val tempVBuf = ByteArray(halfWidth)
                    for (k in 0 until halfWidth) {
                        val pixelPosition = k * uvPixelStride + j * uvRowStride
                        if (pixelPosition < uPlane.limit()) {
                            tempUBuf[k] = uPlane.get(pixelPosition)
                            tempVBuf[k] = vPlane.get(pixelPosition)
                        }
                    }
                    tempUBuf.reverse()
                    tempVBuf.reverse()
                    // Chroma rows are placed bottom-up.
                    val filledSize = halfHeight * halfWidth - (j + 1) * halfWidth
                    uBuffer.position(filledSize)
                    vBuffer.position(filledSize)
                    uBuffer.put(tempUBuf)
                    vBuffer.put(tempVBuf)
                }
            }
            // All three buffers belong to this instance and are overwritten by the next convert.
            return RawVideoFrameBuffer().setStreamFormat(videoFormat).setBuffers(listOf(yBuffer, uBuffer, vBuffer))
        }
    }

    /**
     * Builds I420 from YUV_420_888. The Y plane is passed through, and U and V are de-interleaved
     * into owned 640x360 buffers.
     */
    class YuvI420 : OutgoingVideoStreamConfig(1280, 640, 640, ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888, VideoStreamPixelFormat.I420) {
        val halfWidth = 640
        val halfHeight = 360
        val uBuffer: ByteBuffer = ByteBuffer.allocateDirect(halfWidth * halfHeight).order(ByteOrder.nativeOrder())
        val vBuffer: ByteBuffer = ByteBuffer.allocateDirect(halfWidth * halfHeight).order(ByteOrder.nativeOrder())

        override fun convert(image: Any, reverse: Boolean): RawVideoFrame {
            val imageProxy = image as ImageProxy
            // Only a warning is logged; the frame is still sent unrotated.
            if (reverse) log.warn { "Reverse YUV is not supported yet" }
            val uPlane = imageProxy.planes[1].buffer
            val vPlane = imageProxy.planes[2].buffer
            // The pixel stride of plane 1 is applied to both the U and V planes.
            val uvPixelStride = imageProxy.planes[1].pixelStride
            val uvRowStride = imageProxy.planes[1].rowStride
            uBuffer.rewind()
            vBuffer.rewind()
            for (i in 0 until halfHeight) {
                val uvRowOffset = i * halfWidth
                // Chroma rows start every uvRowStride bytes.
                val yRowOffset = i * uvRowStride
                uBuffer.position(uvRowOffset)
                vBuffer.position(uvRowOffset)
                // Take every uvPixelStride-th byte of the source row to de-interleave the samples
                for (j in yRowOffset until halfWidth * uvPixelStride + yRowOffset step uvPixelStride) {
                    uBuffer.put(uPlane.get(j))
                    vBuffer.put(vPlane.get(j))
                }
            }
            // The returned frame shares uBuffer and vBuffer, which the next convert overwrites.
            return RawVideoFrameBuffer().setStreamFormat(videoFormat)
                .setBuffers(listOf(imageProxy.planes[0].buffer, uBuffer, vBuffer))
        }
    }

    companion object {
        val log = logging()

        /** Lazily created RGBA stream configuration. */
        val RGBA: RGBA by lazy { RGBA() }

        /** Lazily created YUV stream configuration built from full plane copies. */
        val YuvNv12: YuvNv12 by lazy { YuvNv12() }

        /** Lazily created I420 stream configuration. */
        val YuvI420: YuvI420 by lazy { YuvI420() }

        /**
         * Lazily created thermal stream configuration: RGBA-shaped, as the thermal streamer takes
         * it, with its own buffer so it never shares one with the screen share.
         */
        val Thermal: RGBA by lazy { RGBA() }

        /** The main camera's configuration: RGBA analysis frames with a buffer of their own. */
        val mainCameraConfig: RGBA by lazy { RGBA() }
    }
}
