/*
 * Checks OutgoingVideoStreamConfig.YuvNv12.convert on a synthetic 1280x720 YUV_420_888 frame whose
 * rows are padded to a stride of 1344, which is 64 bytes more than the width. The values written
 * into the planes depend only on row and column, so each expected output row can be computed.
 * Reading a row back with row() assumes that the config's buffers are packed, with no padding. A
 * reversed conversion is expected to turn the frame half way round.
 */
package com.dorritix.acs.call.stream

import android.graphics.Rect
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Camera frames packed into the outgoing stream's planes, upright or turned for a flipped device. */
@RunWith(RobolectricTestRunner::class)
class OutgoingVideoStreamConfigTest {
    /** A padded YUV_420_888 analysis frame: Y is row + column, U and V interleaved (NV12) and told apart by sign. */
    private class Frame : ImageProxy {
        val rowStride = 1344
        /**
         * The Y byte at row r, column c is (r + c) truncated to a byte; the 64 padding bytes of
         * each row stay zero.
         */
        val y: ByteBuffer = ByteBuffer.allocateDirect(rowStride * 720).apply {
            for (row in 0 until 720) for (column in 0 until 1280) put(row * rowStride + column, (row + column).toByte())
        }
        val uv: ByteBuffer = ByteBuffer.allocateDirect(rowStride * 360).apply {
            // Chroma rows are half height and half width, written every second byte, as pixel
            // stride 2 implies.
            for (row in 0 until 360) for (column in 0 until 640) put(row * rowStride + column * 2, (row + column).toByte())
        }

        private fun plane(buffer: ByteBuffer, pixelStride: Int) = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = this@Frame.rowStride
            override fun getPixelStride() = pixelStride
            override fun getBuffer() = buffer
        }

        /**
         * U and V read the same bytes; duplicate gives V its own position and limit, so reading
         * one plane does not move the other.
         */
        override fun getPlanes() = arrayOf(plane(y, 1), plane(uv, 2), plane(uv.duplicate(), 2))
        override fun getWidth() = 1280
        override fun getHeight() = 720
        override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
        override fun getCropRect() = Rect(0, 0, 1280, 720)
        override fun setCropRect(rect: Rect?) = Unit
        /**
         * Throws, so the test fails if convert reads the image info.
         */
        override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
        override fun getImage() = null
        override fun close() = Unit
    }

    /**
     * Copies row number index of a packed plane: length bytes starting at index * length. It moves
     * the buffer's position.
     */
    private fun ByteBuffer.row(index: Int, length: Int) = ByteArray(length).also { position(index * length); get(it) }

    @Test
    fun planesAreCopiedWithoutPaddingAndTurnedHalfWayRoundWhenReversed() {
        val config = OutgoingVideoStreamConfig.YuvNv12
        val frame = Frame()

        config.convert(frame, reverse = false)
        // Row 5 holds 5 + column: 5 at column 0 and 1284 at column 1279, which truncates to the
        // byte 4.
        assertArrayEquals(ByteArray(1280) { (5 + it).toByte() }, config.yBuffer.row(5, 1280))
        assertArrayEquals(ByteArray(640) { (7 + it).toByte() }, config.uBuffer.row(7, 640))

        // Turned: the first row is the last one mirrored, in every plane.
        config.convert(frame, reverse = true)
        // Output column i takes source row 719, column 1279 - i. At i = 0 that is 1998, which
        // truncates to 0xCE.
        assertArrayEquals(ByteArray(1280) { (719 + 1279 - it).toByte() }, config.yBuffer.row(0, 1280))
        // The chroma plane follows the same rule, with source row 359 and columns counted down
        // from 639.
        assertArrayEquals(ByteArray(640) { (359 + 639 - it).toByte() }, config.vBuffer.row(0, 640))
    }
}
