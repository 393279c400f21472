package com.dorritix.acs.call.stream;

import com.azure.android.communication.calling.VideoStreamFormat;
import com.azure.android.communication.calling.VideoStreamPixelFormat;
import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

import org.jetbrains.annotations.NotNull;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 ***********************************************************************************************************************
 * Helper class for managing outgoing video stream configuration.
 ***********************************************************************************************************************
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class OutgoingVideoStreamConfig implements FrameConvertor {
    /** Lazily created RGBA stream configuration. */
    public static final Lazy<OutgoingVideoStreamConfig> RGBA$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, OutgoingVideoStreamConfig$RGBA::new);
    /** Lazily created YUV stream configuration built from full plane copies. */
    public static final Lazy<OutgoingVideoStreamConfig> YuvNv12$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, OutgoingVideoStreamConfig$YuvNv12::new);
    /** Lazily created I420 stream configuration. */
    public static final Lazy<OutgoingVideoStreamConfig> YuvI420$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, OutgoingVideoStreamConfig$YuvI420::new);
    /** Lazily created thermal stream configuration. */
    public static final Lazy<OutgoingVideoStreamConfig> Thermal$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, OutgoingVideoStreamConfig$Thermal::new);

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
}
