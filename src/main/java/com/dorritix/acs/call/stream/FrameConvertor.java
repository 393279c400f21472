package com.dorritix.acs.call.stream;

import com.azure.android.communication.calling.RawVideoFrame;

import org.jetbrains.annotations.NotNull;

/**
 ***********************************************************************************************************************
 * Interface for converting supplied image.
 ***********************************************************************************************************************
 */
public interface FrameConvertor {
    /**
     * Converts the image to {@link RawVideoFrame} that can be sent to the SDK.
     * @param image The image to be converted (e.g. an ImageProxy).
     * @param reverse If true, the image is rotated by 180 degrees.
     * @return The RawVideoFrame for the image.
     */
    @NotNull RawVideoFrame convert(@NotNull Object image, boolean reverse);
}
