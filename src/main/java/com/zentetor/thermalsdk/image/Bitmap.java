package com.zentetor.thermalsdk.image;

/**
 * Representation of an image used for rendering.
 *
 * <p>It will usually contain a buffer with colored pixels and its respective
 * buffer with raw data and possibly other buffers.</p>
 *
 * @param <T> Platform specific bitmap
 */
public abstract class Bitmap<T> {
    /**
     * Stays null until allocateBitmap runs or a ready bitmap is passed to a constructor.
     */
    protected T mBitmap = null;
    protected ImageBuffer mImageBuffer;

    /**
     * Return the platform specific bitmap, or null if it does not have one yet.
     *
     * @return bitmap or null
     */
    public T getBitMap() {
        return mBitmap;
    }

    /**
     * Returns the buffer container for this image/bitmap combo.
     *
     * @return ImageBuffer (possibly null)
     */
    public ImageBuffer getBuffer() {
        return mImageBuffer;
    }

    /**
     * Allocate space for an instance of a platform specific bitmap with width, height
     * and format.
     *
     * @param width  number of pixels horizontally.
     * @param height number of pixels vertically.
     * @param format describes the format of each pixel.
     */
    public abstract void allocateBitmap(int width, int height, ImageBuffer.Format format);

    /**
     * Overload without size or format; how these are chosen is left to the subclass.
     */
    public abstract void allocateBitmap();

    /**
     * @return The allocation size of the bitmap.
     */
    public abstract long getAllocationByteCount();

    /**
     * @return The height of the bitmap.
     */
    public abstract int getHeight();

    /**
     * @return The width of the bitmap.
     */
    public abstract int getWidth();

    /**
     * Recycle the contents of the buffer.
     *
     * <p><B>WARNING:</B> Will deallocate the buffer</p>
     */
    public abstract void recycle();

    /**
     * Constructor giving the buffer container, with the buffer not yet allocated.
     *
     * @param imageBuffer A supporting buffer.
     */
    public Bitmap(ImageBuffer imageBuffer) {
        // Only the buffer is set; getBitMap returns null until allocateBitmap is called.
        this.mImageBuffer = imageBuffer;
    }

    /**
     * Constructor passing a fully initialized platform specific bitmap instance.
     *
     * <p><B>WARNING:</B> This method CAN NOT ALLOC the bitmap.</p>
     *
     * @param bitmap A bitmap object
     * @param imageBuffer A supporting buffer.
     */
    public Bitmap(T bitmap, ImageBuffer imageBuffer) {
        // Both are stored as given; nothing here allocates or copies them.
        this.mBitmap = bitmap;
        this.mImageBuffer = imageBuffer;
    }

    /**
     * Constructor passing a fully initialized platform specific bitmap instance.
     *
     * <p><B>WARNING:</B> This method CAN NOT ALLOC the bitmap.</p>
     *
     * @param bitmap A bitmap object
     */
    public Bitmap(T bitmap) {
        // No buffer is attached, so getBuffer returns null for this instance.
        this(bitmap, null);
    }
}
