/*
 * Turns an RGBA_8888 CameraX analysis image into a 1280x720 RGBA frame for the calling SDK.
 * Without reverse it hands over the image's own first-plane buffer. With reverse it rotates the
 * picture 180 degrees through a Bitmap into one direct buffer owned by the instance.
 */
package com.dorritix.acs.call.stream;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.azure.android.communication.calling.RawVideoFrame;
import com.azure.android.communication.calling.RawVideoFrameBuffer;
import com.azure.android.communication.calling.VideoStreamPixelFormat;

import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.collections.CollectionsKt;

@SuppressWarnings({"unused", "UnnecessaryUnicodeEscape"})

public final class OutgoingVideoStreamConfig$RGBA extends OutgoingVideoStreamConfig {
    /** Target buffer for the rotated RGBA frame. */
    @NotNull
    public final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(3_686_400).order(ByteOrder.nativeOrder());

    // 5120 is the first-plane stride in bytes, 1280 pixels times 4 bytes. The second and third
    // strides are 0 because RGBA has a single plane.
    public OutgoingVideoStreamConfig$RGBA() {
        super(5120, 0, 0, ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888, VideoStreamPixelFormat.RGBA);
    }

    @SuppressLint("UnsafeOptInUsageError")
    @NotNull
    public RawVideoFrame convert(@NotNull final Object image, final boolean reverse) {
        final ImageProxy imageProxy = (ImageProxy)image;
        RawVideoFrameBuffer buffer = new RawVideoFrameBuffer().setStreamFormat(this.getVideoFormat());
        if (!reverse) {
            // No copy is made: the frame points at the image's first-plane buffer, row padding
            // included.
            buffer = buffer.setBuffers(CollectionsKt.listOf(imageProxy.getPlanes()[0].getBuffer()));
        }
        else {
            final ImageProxy.PlaneProxy plane = imageProxy.getPlanes()[0];
            final ByteBuffer rawBuffer = plane.getBuffer();
            rawBuffer.rewind();
            final int imageWidth = imageProxy.getWidth();
            final int imageHeight = imageProxy.getHeight();
            final int pixelStride = plane.getPixelStride();
            final int rowStride = plane.getRowStride();
            // For example, width 1280, pixel stride 4 and row stride 5184 give 64 padding bytes,
            // so the bitmap below is 1296 pixels wide.
            final int rowPadding = rowStride - pixelStride * imageWidth;
            // Row padding is kept as extra pixels so the plane can be copied in one go
            final Bitmap bitmap = Bitmap.createBitmap(imageWidth + rowPadding / pixelStride, imageHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(rawBuffer);
            final Matrix matrix = new Matrix();
            matrix.postRotate(180.0f);
            // Crops back to imageWidth by imageHeight, dropping the padding columns, and applies
            // the 180 degree rotation in the same step.
            final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
            final ByteBuffer rotatedBuffer = this.byteBuffer;
            // Every reversed call reuses this buffer, so the next one overwrites a returned
            // frame's contents. Its 3,686,400 bytes hold exactly one 1280x720 frame at 4 bytes per
            // pixel.
            rotatedBuffer.rewind();
            rotatedBitmap.copyPixelsToBuffer(rotatedBuffer);
            buffer = buffer.setBuffers(CollectionsKt.listOf(rotatedBuffer));
        }
        return buffer;
    }
}
