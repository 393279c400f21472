/*
 * Wraps an Android bitmap and an optional image buffer behind the shared Bitmap base type. One
 * factory allocates an empty mutable bitmap of a given size and format. The other sizes a bitmap
 * from an existing ImageBuffer and copies its pixels in. The size and byte-count getters read the
 * Android bitmap, so they need it allocated first. recycle releases the bitmap and drops the
 * buffer.
 */
package com.zentetor.thermalsdk.androidsdk.image;

import androidx.annotation.Nullable;

import com.zentetor.thermalsdk.image.Bitmap;
import com.zentetor.thermalsdk.image.ImageBuffer;

public class BitmapAndroid extends Bitmap<android.graphics.Bitmap> {

    private BitmapAndroid(@Nullable android.graphics.Bitmap bitmap, @Nullable ImageBuffer imageBuffer) {
        super(bitmap, imageBuffer);
    }
    /**
     * Rejects negative sizes and a null format before anything is allocated. The wrapper starts
     * empty, and allocateBitmap fills mBitmap.
     */
    public  static BitmapAndroid  createBitmap(int width, int height, ImageBuffer.Format format)  {

        if (width < 0 || height < 0 || format == null) {
            throw new IllegalArgumentException("Can't create Bitmap with a height:" + height + " width:" + width + " and config:" + format);
        }

        BitmapAndroid bitmapAndroid = new BitmapAndroid(null,null);

        bitmapAndroid.allocateBitmap(width, height, format);


        return bitmapAndroid;
    }

    @Override
    public void  allocateBitmap(){
       // Width and height come from mImageBuffer, so this needs the buffer set, as
       // createBitmap(ImageBuffer) does through its constructor.
       allocateBitmap(mImageBuffer.getWidth(),mImageBuffer.getHeight(), ImageBuffer.Format.RGBA_8888);
       // The copy must follow allocation because mBitmap is null until the line above runs. The
       // buffer bytes are taken as RGBA_8888 pixels of the same size.
       mImageBuffer.with((buffer) -> {mBitmap.copyPixelsFromBuffer(buffer);});
    }

    @Override
    public long getAllocationByteCount() {
        return  mBitmap.getAllocationByteCount();
    }

    @Override
    public ImageBuffer getBuffer(){
        return mImageBuffer;
    }

    @Override
    public int getHeight() {
        return  mBitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public void recycle() {
        // Guards repeat calls. After recycle, mBitmap is null, so getWidth, getHeight and
        // getAllocationByteCount must not be called until a bitmap is allocated again.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mImageBuffer = null;
    }

    private BitmapAndroid(ImageBuffer imageBuffer) {
        super(imageBuffer);
    }

    public BitmapAndroid(android.graphics.Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public android.graphics.Bitmap getBitMap() {
        return mBitmap;
    }

    @Override
    public void allocateBitmap(int width, int height, ImageBuffer.Format config) {

        // Only RGBA_8888 is mapped. Any other format throws IllegalArgumentException.
        switch (config) {

            case RGBA_8888:
                // The bitmap is created mutable with Android's ARGB_8888 config, which holds 4
                // bytes per pixel. For example, 640x480 needs 1,228,800 bytes of pixel data.
                mBitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888, true);
                break;

            default:
                throw new IllegalArgumentException("Unsupported ImageBuffer.Format=" + config.name());
        }

    }

    public static BitmapAndroid createBitmap(ImageBuffer imageBuffer) {

        BitmapAndroid bitmapAndroid = new  BitmapAndroid(imageBuffer);

        bitmapAndroid.allocateBitmap();

        return bitmapAndroid;
    }
}
