package com.dorritix.acs.call.stream

import android.media.Image
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Copies the RGBA_8888 screen images of an ImageReader into [rgbaBuffer], one 1280x720 frame with
 * the rows packed (the reader's row padding dropped), as [config]'s format expects.
 */
class ScreenImageFrameConvertor(val config: OutgoingVideoStreamConfig.RGBA) {

    /** The frame is 1280x720 as in every stream configuration; a row is the config's first stride. */
    private val height = 720
    private val rowBytes = config.stride1

    /** The latest converted frame; valid once [hasCapturedFrame] is true. */
    val rgbaBuffer: ByteBuffer = ByteBuffer.allocateDirect(rowBytes * height).order(ByteOrder.nativeOrder())

    /** True once a frame has been converted, false again after [close]. */
    @Volatile
    var hasCapturedFrame = false
        private set

    fun convert(image: Image) {
        val plane = image.planes[0]
        val source = plane.buffer
        val row = ByteArray(rowBytes)
        rgbaBuffer.clear()
        // An image smaller than the frame leaves the rest of the frame as it was.
        for (y in 0 until minOf(height, image.height)) {
            source.position(y * plane.rowStride)
            val length = minOf(rowBytes, image.width * plane.pixelStride, source.remaining())
            source.get(row, 0, length)
            rgbaBuffer.position(y * rowBytes)
            rgbaBuffer.put(row, 0, length)
        }
        rgbaBuffer.rewind()
        hasCapturedFrame = true
    }

    /** No frame is handed on after this until a new image is converted. */
    fun close() {
        hasCapturedFrame = false
    }
}
