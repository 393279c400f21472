/*
 * Converts a YUV_420_888 CameraX image into an I420 frame for the calling SDK. The luma plane is
 * handed over as is. The two chroma planes may be interleaved with a pixel stride above 1, so they
 * are de-interleaved row by row into two preallocated 640 by 360 direct buffers that every call
 * reuses. The reverse flag only logs a warning, and the picture is not rotated.
 */
package com.dorritix.acs.call.stream;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.azure.android.communication.calling.RawVideoFrame;
import com.azure.android.communication.calling.RawVideoFrameBuffer;
import com.azure.android.communication.calling.VideoStreamPixelFormat;
import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogging;

import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

@SuppressWarnings({"unused", "UnnecessaryUnicodeEscape"})

public final class OutgoingVideoStreamConfig$YuvI420 extends OutgoingVideoStreamConfig {
    public final int halfWidth;

    public final int halfHeight;

    @NotNull
    public final ByteBuffer uBuffer;

    @NotNull
    public final ByteBuffer vBuffer;

    @Override
    @NotNull
    public RawVideoFrame convert(@NotNull final Object image, final boolean reverse) {
        final ImageProxy imageProxy = (ImageProxy)image;
        if (reverse && KmLogging.INSTANCE.isLoggingWarning()) {
            OutgoingVideoStreamConfig.log.warnApi(OutgoingVideoStreamConfig.log.getTagName(), "Reverse YUV is not supported yet", null);
        }
        final ImageProxy.PlaneProxy plane = imageProxy.getPlanes()[1];
        final ByteBuffer uPlane = plane.getBuffer();
        final ImageProxy.PlaneProxy plane2 = imageProxy.getPlanes()[2];
        final ByteBuffer vPlane = plane2.getBuffer();
        final int uvPixelStride = imageProxy.getPlanes()[1].getPixelStride();
        final ByteBuffer uBuffer = this.uBuffer;
        uBuffer.rewind();
        final ByteBuffer vBuffer = this.vBuffer;
        vBuffer.rewind();
        // Each of the 360 chroma rows writes exactly halfWidth bytes at destination offset i times
        // 640, so the rows pack without gaps into 230,400 bytes.
        for (int i = 0; i < this.halfHeight; ++i) {
            final int uvRowOffset = i * this.halfWidth;
            // Chroma rows start every getRowStride() bytes. For example, with a row stride of 1280, at
            // i = 1 the source indices run from 1280 up to 2560 in steps of 2 (640 samples), which
            // are written at destination offset 640.
            final int yRowOffset = i * plane.getRowStride();
            uBuffer.position(uvRowOffset);
            vBuffer.position(uvRowOffset);
            // Take every uvPixelStride-th byte of the source row to de-interleave the chroma samples
            final IntProgression progression = RangesKt.step(RangesKt.until(yRowOffset, this.halfWidth * uvPixelStride + yRowOffset), uvPixelStride);
            int j = progression.getFirst();
            final int last = progression.getLast();
            final int step = progression.getStep();
            // Walks the progression by hand. The row is skipped only when the progression is
            // empty, which cannot happen while halfWidth and the step are positive.
            if (step > 0) {
                if (j > last) {
                    continue;
                }
            }
            else if (step >= 0 || last > j) {
                continue;
            }
            while (true) {
                // Absolute get leaves the source positions untouched. V is read at the same index,
                // so its plane must share the U plane's row and pixel strides.
                uBuffer.put((byte)uPlane.get(j));
                vBuffer.put((byte)vPlane.get(j));
                if (j == last) {
                    break;
                }
                j += step;
            }
        }
        // The frame references the image's Y plane directly and this instance's chroma buffers,
        // which the next call overwrites.
        final RawVideoFrameBuffer frameBuffer = new RawVideoFrameBuffer().setStreamFormat(this.getVideoFormat()).setBuffers(CollectionsKt.listOf(new ByteBuffer[] { imageProxy.getPlanes()[0].getBuffer(), this.uBuffer, this.vBuffer }));
        return frameBuffer;
    }

    public OutgoingVideoStreamConfig$YuvI420() {
        // Strides 1280, 640 and 640 are the byte widths of the Y, U and V rows of a 1280x720 I420
        // frame.
        super(1280, 640, 640, ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888, VideoStreamPixelFormat.I420);
        this.halfWidth = 640;
        this.halfHeight = 360;
        // 640 times 360 gives 230,400 bytes per chroma plane, a quarter of the luma size.
        final int halfHeight = this.halfWidth * this.halfHeight;
        final ByteBuffer uDirect = ByteBuffer.allocateDirect(halfHeight);
        uDirect.order(ByteOrder.nativeOrder());
        this.uBuffer = uDirect;
        final ByteBuffer vDirect = ByteBuffer.allocateDirect(halfHeight);
        vDirect.order(ByteOrder.nativeOrder());
        this.vBuffer = vDirect;
    }
}
