/*
 * Builds a 1280x720 three-plane frame for the calling SDK from a YUV_420_888 CameraX image. It
 * copies every plane into direct buffers owned by the instance and reused on each call. Luma rows
 * are copied without their row padding, and chroma samples are picked out by row and pixel stride.
 * With reverse, the same copies run bottom-up with each row mirrored, which rotates the picture by
 * 180 degrees.
 */
package com.dorritix.acs.call.stream;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.azure.android.communication.calling.RawVideoFrame;
import com.azure.android.communication.calling.RawVideoFrameBuffer;
import com.azure.android.communication.calling.VideoStreamPixelFormat;

import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

@SuppressWarnings({"unused", "UnnecessaryUnicodeEscape"})

public final class OutgoingVideoStreamConfig$YuvNv12 extends OutgoingVideoStreamConfig {
    public final int halfHeight;

    public final int halfWidth;

    @NotNull
    public final ByteBuffer yBuffer;

    @NotNull
    public final ByteBuffer uBuffer;

    @NotNull
    public final ByteBuffer vBuffer;

    @Override
    @NotNull
    public RawVideoFrame convert(@NotNull final Object image, final boolean reverse) {
        final ImageProxy imageProxy = (ImageProxy)image;
        final ImageProxy.PlaneProxy plane = imageProxy.getPlanes()[0];
        final ByteBuffer yPlane = plane.getBuffer();
        final ImageProxy.PlaneProxy plane2 = imageProxy.getPlanes()[1];
        final ByteBuffer uPlane = plane2.getBuffer();
        final ImageProxy.PlaneProxy plane3 = imageProxy.getPlanes()[2];
        final ByteBuffer vPlane = plane3.getBuffer();
        final int rowStride = imageProxy.getPlanes()[0].getRowStride();
        final int uvRowStride = imageProxy.getPlanes()[1].getRowStride();
        final int uvPixelStride = imageProxy.getPlanes()[1].getPixelStride();
        final ByteBuffer yBuffer = this.yBuffer;
        yBuffer.rewind();
        final ByteBuffer uBuffer = this.uBuffer;
        uBuffer.rewind();
        final ByteBuffer vBuffer = this.vBuffer;
        vBuffer.rewind();
        final int halfWidth = this.halfWidth;
        final int halfHeight = this.halfHeight;
        if (!reverse) {
            // 720 rows of 1280 bytes fill yBuffer's 921,600 bytes exactly. The relative bulk get
            // throws BufferUnderflowException if a row runs past the plane's limit.
            for (int i = 0; i < 720; ++i) {
                yPlane.position(i * rowStride);
                final byte[] rowData = new byte[1280];
                yPlane.get(rowData, 0, 1280);
                yBuffer.put(rowData);
            }
            for (int j = 0; j < halfHeight; ++j) {
                for (int k = 0; k < halfWidth; ++k) {
                    // For example, with uvPixelStride 2 and uvRowStride 1280, sample k = 3 of row
                    // j = 1 is read from 6 + 1280 = 1286.
                    final int pixelPosition = k * uvPixelStride + j * uvRowStride;
                    // Samples past the U plane's limit are skipped, so that row writes fewer than
                    // halfWidth bytes.
                    if (pixelPosition < uPlane.limit()) {
                        uBuffer.put(uPlane.get(pixelPosition));
                        vBuffer.put(vPlane.get(pixelPosition));
                    }
                }
            }
        }
        else {
            // Rotate by 180 degrees: rows are taken bottom-up and each row is mirrored
            for (int i = 0; i < 720; ++i) {
                // At i = 0 the copy starts at source row 719, the last one, so output row i comes
                // from source row 719 - i.
                yPlane.position((719 - i) * rowStride);
                final byte[] rowData = new byte[1280];
                yPlane.get(rowData, 0, 1280);
                ArraysKt.reverse(rowData);
                yBuffer.put(rowData);
            }
            for (int j = 0; j < halfHeight; ++j) {
                // These arrays are fresh and zero-filled, so a sample skipped by the limit check
                // stays 0 in the output.
                final byte[] tempUBuf = new byte[halfWidth];
                final byte[] tempVBuf = new byte[halfWidth];
                for (int k = 0; k < halfWidth; ++k) {
                    final int pixelPosition = k * uvPixelStride + j * uvRowStride;
                    if (pixelPosition < uPlane.limit()) {
                        tempUBuf[k] = uPlane.get(pixelPosition);
                        tempVBuf[k] = vPlane.get(pixelPosition);
                    }
                }
                ArraysKt.reverse(tempUBuf);
                ArraysKt.reverse(tempVBuf);
                // Source chroma row j lands at destination row halfHeight - 1 - j. For example, j
                // = 0 writes at 359 * 640 = 229,760, the last row, and j = 359 writes at 0.
                final int filledSize = halfHeight * halfWidth - (j + 1) * halfWidth;
                uBuffer.position(filledSize);
                vBuffer.position(filledSize);
                uBuffer.put(tempUBuf);
                vBuffer.put(tempVBuf);
            }
        }
        final RawVideoFrameBuffer frameBuffer = new RawVideoFrameBuffer().setStreamFormat(this.getVideoFormat()).setBuffers(CollectionsKt.listOf(new ByteBuffer[] { this.yBuffer, this.uBuffer, this.vBuffer }));
        return frameBuffer;
    }

    public OutgoingVideoStreamConfig$YuvNv12() {
        // The strides follow the I420 layout: 1280 bytes of Y and 640 bytes each of U and V per
        // row.
        super(1280, 640, 640, ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888, VideoStreamPixelFormat.I420);
        this.halfWidth = 640;
        this.halfHeight = 360;
        // 1280 * 720 = 921,600 bytes of luma, and each chroma buffer holds 640 * 360 = 230,400.
        this.yBuffer = ByteBuffer.allocateDirect(921600);
        this.uBuffer = ByteBuffer.allocateDirect(230400);
        this.vBuffer = ByteBuffer.allocateDirect(230400);
    }
}
