/*
 * Copies screen images into one reusable buffer, row by row without padding. convert writes under
 * a lock on the buffer, then sets hasCapturedFrame, which close clears.
 */
package com.dorritix.acs.call.stream

import android.media.Image
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Copies screen images (RGBA_8888, row padding dropped) into [rgbaBuffer], one frame of [config]'s size. */
class ScreenImageFrameConvertor(val config: OutgoingVideoStreamConfig.RGBA) {
    private val rowBytes = config.stride1
    private val height = 720

    val rgbaBuffer: ByteBuffer = ByteBuffer.allocateDirect(rowBytes * height).order(ByteOrder.nativeOrder())

    @Volatile
    var hasCapturedFrame = false
        private set

    fun convert(image: Image) {
        val plane = image.planes[0]
        val source = plane.buffer
        synchronized(rgbaBuffer) {
            rgbaBuffer.clear()
            for (row in 0 until height) {
                // The limit is set before the position, so the new position never exceeds the
                // limit. With a rowStride of 5184, row 2 copies bytes 10368 until 15488 and drops
                // the row padding.
                source.limit(row * plane.rowStride + rowBytes).position(row * plane.rowStride)
                rgbaBuffer.put(source)
            }
            rgbaBuffer.rewind()
        }
        hasCapturedFrame = true
    }

    fun close() {
        hasCapturedFrame = false
    }
}
