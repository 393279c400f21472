package com.dorritix.acs.call.stream;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.azure.android.communication.calling.RawVideoFrame;
import com.azure.android.communication.calling.RawVideoFrameBuffer;
import com.azure.android.communication.calling.VideoStreamFormat;
import com.azure.android.communication.calling.VideoStreamPixelFormat;
import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;

/**
 ***********************************************************************************************************************
 * Helper class for managing outgoing video stream configuration.
 ***********************************************************************************************************************
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class OutgoingVideoStreamConfig implements FrameConvertor {
    /** RGBA stream configuration, shared by the screen share. */
    public static final RGBA RGBA = new RGBA();
    /** Lazily created YUV stream configuration built from full plane copies. */
    public static final Lazy<OutgoingVideoStreamConfig> YuvNv12$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, OutgoingVideoStreamConfig$YuvNv12::new);
    /** Lazily created I420 stream configuration. */
    public static final Lazy<OutgoingVideoStreamConfig> YuvI420$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, OutgoingVideoStreamConfig$YuvI420::new);
    /** Thermal stream configuration: RGBA frames of its own. */
    public static final RGBA Thermal = new RGBA();
    /** The main camera's configuration: RGBA analysis frames of its own. */
    public static final RGBA mainCameraConfig = new RGBA();

    /** Stride of the first plane in bytes. */
    public final int stride1;
    /** Stride of the second plane in bytes (0 if unused). */
    public final int stride2;
    /** Stride of the third plane in bytes (0 if unused). */
    public final int stride3;
    /** The CameraX image analysis output format. */
    public final int cameraXAnalysisFormat;
    /** The relevant pixel format enum. */
    @NotNull
    public final VideoStreamPixelFormat pixelFormat;
    /** The relevant video format (lazy). */
    @NotNull
    public final Lazy<VideoStreamFormat> videoFormat$delegate;

    /** Logger */
    public final static KmLog log = KmLogKt.logging(null);

    /**
     * Initializes all read-only fields.
     *
     * @param stride1               Stride of the first plane in bytes.
     * @param stride2               Stride of the second plane in bytes (0 if unused).
     * @param stride3               Stride of the third plane in bytes (0 if unused).
     * @param cameraXAnalysisFormat The CameraX image analysis output format.
     * @param pixelFormat           The relevant pixel format enum.
     */
    public OutgoingVideoStreamConfig(int stride1,
                                     int stride2,
                                     int stride3,
                                     int cameraXAnalysisFormat,
                                     @NotNull VideoStreamPixelFormat pixelFormat) {
        super();

        // A stride of 0 marks an unused plane. For example, RGBA passes 5120, 0, 0.
        this.stride1 = stride1;
        this.stride2 = stride2;
        this.stride3 = stride3;
        this.cameraXAnalysisFormat = cameraXAnalysisFormat;
        this.pixelFormat = pixelFormat;
        // Every configuration sends 1280x720 at 30 fps. The strides must match the buffers the
        // subclass hands over: RGBA uses 1280 * 4 = 5120, and I420 uses 1280 for Y and 640 for
        // each chroma plane. The format is built lazily on first use, after all fields are
        // assigned.
        this.videoFormat$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> new VideoStreamFormat()
                .setWidth(1280)
                .setHeight(720)
                .setPixelFormat(this.pixelFormat)
                .setFramesPerSecond(30)
                .setStride1(this.stride1)
                .setStride2(this.stride2)
                .setStride3(this.stride3));
    }

    /** The video stream format matching this configuration. */
    public final VideoStreamFormat getVideoFormat() {
        // Returns the same VideoStreamFormat instance for every frame.
        return videoFormat$delegate.getValue();
    }

    /**
     * Sends the RGBA_8888 analysis plane as one buffer. byteBuffer holds 1280 * 720 * 4 = 3,686,400
     * bytes and is reused for every reversed frame.
     */
    public static final class RGBA extends OutgoingVideoStreamConfig {
        /** Target buffer for the rotated RGBA frame. */
        @NotNull
        public final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(3_686_400).order(ByteOrder.nativeOrder());

        public RGBA() {
            super(5120, 0, 0, ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888, VideoStreamPixelFormat.RGBA);
        }

        @SuppressLint("UnsafeOptInUsageError")
        @NotNull
        public RawVideoFrame convert(@NotNull final Object image, final boolean reverse) {
            final ImageProxy imageProxy = (ImageProxy)image;
            RawVideoFrameBuffer buffer = new RawVideoFrameBuffer().setStreamFormat(this.getVideoFormat());
            if (!reverse) {
                // Passes the camera buffer through without copying. This relies on the plane's row
                // stride equalling stride1 (5120).
                buffer = buffer.setBuffers(CollectionsKt.listOf(imageProxy.getPlanes()[0].getBuffer()));
            }
            else {
                final ImageProxy.PlaneProxy plane = imageProxy.getPlanes()[0];
                final ByteBuffer rawBuffer = plane.getBuffer();
                // Starts the bitmap read at byte 0, even if the buffer was read before.
                rawBuffer.rewind();
                final int imageWidth = imageProxy.getWidth();
                final int imageHeight = imageProxy.getHeight();
                final int pixelStride = plane.getPixelStride();
                final int rowStride = plane.getRowStride();
                // For example, a rowStride of 5184 with pixel stride 4 and width 1280 gives 64 padding
                // bytes, which becomes 16 extra pixels.
                final int rowPadding = rowStride - pixelStride * imageWidth;
                // Row padding is kept as extra pixels so the plane can be copied in one go
                final Bitmap bitmap = Bitmap.createBitmap(imageWidth + rowPadding / pixelStride, imageHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(rawBuffer);
                final Matrix matrix = new Matrix();
                matrix.postRotate(180.0f);
                final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
                final ByteBuffer rotatedBuffer = this.byteBuffer;
                // copyPixelsToBuffer writes from the current position and advances it, so the shared
                // buffer is rewound before each frame.
                rotatedBuffer.rewind();
                rotatedBitmap.copyPixelsToBuffer(rotatedBuffer);
                buffer = buffer.setBuffers(CollectionsKt.listOf(rotatedBuffer));
            }
            return buffer;
        }
    }
}
