/*
 * Java side of a native image object: the class keeps the native pointer and an ownership flag,
 * and the native methods act on that object. An owned object is released by close or finalization;
 * a borrowed one is only forgotten, and close refuses it while the pointer is set. setNativeObject
 * attaches or replaces the pointer.
 */
package com.zentetor.thermalsdk.image;

import java.io.Closeable;

public abstract class ImageBase implements Closeable {
    private long mNativeObjectPointer = 0;
    private boolean mNativeObjectOwned = true;

    /**
     * closeNative runs while the field still holds the pointer, and the field is zeroed in every
     * case, so a second call or a later finalize does nothing.
     */
    private void destroyNativeObject() {
        if (mNativeObjectPointer != 0 && mNativeObjectOwned) {
            closeNative();
        }
        mNativeObjectPointer = 0;
    }

    @Override
    public void close() {
        if (!mNativeObjectOwned && mNativeObjectPointer != 0) {
            throw new IllegalStateException("Cannot close a borrowed image");
        }
        destroyNativeObject();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            destroyNativeObject();
        } finally {
            super.finalize();
        }
    }

    private native void closeNative();

    public native String getDescription();

    public int getHeight() {
        return getHeightNative();
    }

    private native int getHeightNative();

    @Deprecated
    public abstract JavaImageBuffer getImage();

    public native GpsInformation getGpsInformation();

    public native CompassInformation getCompassInformation();

    public int getWidth() {
        return getWidthNative();
    }

    private native int getWidthNative();

    public boolean isClosed() {
        return mNativeObjectPointer == 0;
    }

    public void rotate(RotationAngle rotationAngle) {
        rotateNative(rotationAngle);
    }

    private native void rotateNative(RotationAngle rotationAngle);

    /**
     * Passing the pointer already held only updates the ownership flag; a different pointer first
     * drops the old one, releasing it only if it was owned.
     */
    public void setNativeObject(long nativeObjectPointer, boolean isOwned) {
        if (mNativeObjectPointer != nativeObjectPointer) {
            destroyNativeObject();
        }
        mNativeObjectPointer = nativeObjectPointer;
        mNativeObjectOwned = isOwned;
    }

    public native void setDescription(String description);

    public native void setGpsInformation(GpsInformation gpsInformation);

    public native void setCompassInformation(CompassInformation compassInformation);

    /**
     * Both predicate helpers reuse throwIfNull with null to raise IllegalArgumentException with
     * the given message.
     */
    public void throwIfFalse(boolean predicate, String message) {
        if (!predicate) {
            throwIfNull(null, message);
        }
    }

    public void throwIfNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public void throwIfTrue(boolean predicate, String message) {
        if (predicate) {
            throwIfNull(null, message);
        }
    }

}
