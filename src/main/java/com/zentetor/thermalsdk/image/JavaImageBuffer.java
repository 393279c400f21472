/*
 * Immutable holder for raw pixel data: a byte array plus its format, width, height and stride,
 * created directly or through the Builder, which rejects missing or negative values. Fields are
 * final but the array is stored and returned as the same reference, so its bytes can still change.
 * equals and hashCode compare the array by content along with the other four values.
 */
package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.utils.Consumer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

public class JavaImageBuffer implements ImageBuffer {
    public final Format format;
    public final int height;
    public final byte[] pixelBuffer;
    public final int stride;
    public final int width;

    /**
     * Leaves every field at a placeholder: -1 for the sizes and null for the array and format.
     */
    private JavaImageBuffer() {
        pixelBuffer = null;
        height = - 1;
        width = - 1;
        stride = - 1;
        format = null;
    }

    /**
     * No validation here; the Builder is the path that checks its arguments.
     */
    public JavaImageBuffer(byte[] pixelBuffer, Format format, int width, int height, int stride) {
        this.pixelBuffer = pixelBuffer;
        this.format = format;
        this.width = width;
        this.height = height;
        this.stride = stride;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JavaImageBuffer that = (JavaImageBuffer) o;
        return height == that.height &&
               width == that.width &&
               stride == that.stride &&
               Arrays.equals(pixelBuffer, that.pixelBuffer) &&
               format == that.format;
    }

    @Override
    public Format getFormat() {
        return format;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public byte[] getPixelBuffer() {
        return pixelBuffer;
    }

    @Override
    public int getStride() {
        return stride;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Combines the four scalar fields with the array content so buffers that are equal hash alike.
     */
    @Override
    public int hashCode() {
        int result = Objects.hash(height, width, stride, format);
        result = 31 * result + Arrays.hashCode(pixelBuffer);
        return result;
    }

    @Override
    public String toString() {
        return "JavaImageBuffer{" +
               "format=" + format +
               ", pixelBufferLength=" + pixelBuffer.length +
               ", height=" + height +
               ", width=" + width +
               ", stride=" + stride +
               '}';
    }

    /**
     * ByteBuffer.wrap shares the array, so writes made by the consumer land in pixelBuffer.
     */
    @Override
    public void with(Consumer<ByteBuffer> consumer) {
        consumer.accept(ByteBuffer.wrap(pixelBuffer));
    }

    /**
     * Unset width, height or stride stay 0 and pass the checks; format and pixelBuffer have no
     * default and must be given.
     */
    public static class Builder {
        private Format format;
        private int height;
        private byte[] pixelBuffer;
        private int stride;
        private int width;

        private static void throwIfNegative(String objectName, int value) {
            if (value < 0) {
                throw new IllegalArgumentException(objectName + " object is not allowed to be less than 0");
            }
        }

        private static void throwIfNull(String objectName, Object object) {
            if (object == null) {
                throw new IllegalStateException(objectName + " object is not allowed to be null");
            }
        }

        /**
         * Checks run in a fixed order, format, pixelBuffer, width, height, stride, and the first
         * failure wins: a null format throws IllegalStateException, while width(-1) throws
         * IllegalArgumentException reading "width object is not allowed to be less than 0".
         */
        public JavaImageBuffer build() {
            throwIfNull("format", format);
            throwIfNull("pixelBuffer", pixelBuffer);
            throwIfNegative("width", width);
            throwIfNegative("height", height);
            throwIfNegative("stride", stride);
            return new JavaImageBuffer(pixelBuffer, format, width, height, stride);
        }

        public Builder format(Format format) {
            this.format = format;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder pixelBuffer(byte[] pixelBuffer) {
            this.pixelBuffer = pixelBuffer;
            return this;
        }

        public Builder stride(int stride) {
            this.stride = stride;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }
    }
}
