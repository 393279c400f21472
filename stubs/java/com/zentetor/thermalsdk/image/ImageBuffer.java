// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.utils.Consumer;
import java.nio.ByteBuffer;

public interface ImageBuffer {
    Format getFormat();

    int getHeight();

    byte[] getPixelBuffer();

    int getStride();

    int getWidth();

    void with(Consumer<ByteBuffer> consumer);

    enum Format { RGBA_8888, ARGB_8888, RGB_888, GRAY_8 }
}
