/*
 * Wraps a native colorizer created from a ThermalImage in the constructor and forwards each
 * Colorizer call to a native method. Every forwarded call first checks that the source image has
 * not been closed, so using the colorizer after closing its image throws IllegalStateException
 * naming the method instead of reaching native code. The colorizer's own native object is released
 * once, by close or by finalization, whichever comes first.
 */
package com.zentetor.thermalsdk.image;

public class ImageColorizer implements Colorizer {

    @SuppressWarnings("unused")
    private long mNativeColorizerPointer;
    private ThermalImage mImage;

    public ImageColorizer(ThermalImage image) {
        mImage = image;
        // The image is kept so later calls can check whether it was closed; the pointer field is
        // only written from Java.
        mNativeColorizerPointer = initializeNativeColorizer(image);
    }

    /**
     * callerName only feeds the message, ending for example in "when calling
     * ImageColorizer.update"; the check looks only at the image.
     */
    private void assertValidNativeInstances(String callerName) {
        if (mImage.isClosed()) {
            throw new IllegalStateException("Invalid reference to native ThermalImage (has been closed) when calling " + callerName);
        }
    }

    private native void closeColorizerNative();

    @Override
    public void close() {
        destroyNativeColorizer();
    }

    /**
     * Zeroing the pointer after the native close makes a repeated close, or finalize after close,
     * skip the native call.
     */
    private void destroyNativeColorizer() {
        if (mNativeColorizerPointer != 0) {
            closeColorizerNative();
        }
        mNativeColorizerPointer = 0;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            destroyNativeColorizer();
        } finally {
            super.finalize();
        }
    }

    @Override
    public ImageBuffer getImage() {
        assertValidNativeInstances("ImageColorizer.getImage");
        return getImageNative();
    }

    private native JavaImageBuffer getImageNative();

    @Override
    public ImageBuffer getScaleImage() {
        assertValidNativeInstances("ImageColorizer.getScaleImage");
        return getScaleImageNative();
    }

    private native JavaImageBuffer getScaleImageNative();

    @Override
    public ThermalValue getScaleRangeMax() {
        assertValidNativeInstances("ImageColorizer.getScaleRangeMax");
        return getScaleRangeMaxNative();
    }

    private native ThermalValue getScaleRangeMaxNative();

    @Override
    public ThermalValue getScaleRangeMin() {
        assertValidNativeInstances("ImageColorizer.getScaleRangeMin");
        return getScaleRangeMinNative();
    }

    private native ThermalValue getScaleRangeMinNative();

    private native long initializeNativeColorizer(ThermalImage image);

    @Override
    public boolean isAutoScale() {
        assertValidNativeInstances("ImageColorizer.isAutoScale");
        return isAutoScaleNative();
    }

    private native boolean isAutoScaleNative();

    @Override
    public boolean isRenderScale() {
        assertValidNativeInstances("ImageColorizer.isRenderScale");
        return isRenderScaleNative();
    }

    private native boolean isRenderScaleNative();

    @Override
    public void setAutoScale(boolean autoScale) {
        assertValidNativeInstances("ImageColorizer.setAutoScale");
        setAutoScaleNative(autoScale);
    }

    private native void setAutoScaleNative(boolean autoScale);

    @Override
    public void setRenderScale(boolean renderColorScale) {
        assertValidNativeInstances("ImageColorizer.setRenderScale");
        setRenderScaleNative(renderColorScale);
    }

    private native void setRenderScaleNative(boolean renderColorScale);

    @Override
    public void update() {
        assertValidNativeInstances("ImageColorizer.update");
        updateNative();
    }

    private native void updateNative();

}
