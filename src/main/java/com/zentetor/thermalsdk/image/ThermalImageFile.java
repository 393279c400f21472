package com.zentetor.thermalsdk.image;

import java.io.InputStream;

/**
 * File version of a ThermalImage.
 */
@SuppressWarnings("unused")
public class ThermalImageFile extends ThermalImage {
    
    /**
     * Open a thermal image file
     *
     * @param filePath Absolute path to an existing thermal file.
     */
    public ThermalImageFile(String filePath) {
        open(filePath);
    }

    /**
     * Open a thermal image from a byte array
     *
     * @param bytes Byte array of the thermal image file.
     */
    public ThermalImageFile(byte[] bytes) {
        // The bytes are parsed at construction; there is no separate open step for callers.
        open(bytes);
    }

    /**
     * Check if the file contains UltraMax data.
     */
    public native boolean containsUltraMax();
    
    /**
     * Figure out if the file is a thermal image file.
     *
     * @return True if the file is thermal image file, false if not
     */
    public static boolean isThermalImage(String absoluteFilePath) {
        // Static check that needs no open instance, so a file can be tested before constructing
        // ThermalImageFile.
        return isThermalImageFileNative(absoluteFilePath);
    }
    
    /**
     * Figure out if the byte array is a thermal image.
     *
     * @return True if the array is thermal image format, false if not
     */
    public static boolean isThermalImage(byte[] bytes) {
        return isThermalImageBytesNative(bytes);
    }
    
    /**
     * Figure out if the stream contains a thermal image.
     *
     * @param inputStream User implemented stream.
     */
    private static boolean isThermalImage(InputStream inputStream) {
        return isThermalImageStreamNative(inputStream);
    }

    /**
     * Convert the file to UltraMax.
     */
    public native void convertToUltraMax();
    
    /**
     * Get the thermal image file name (without full path).
     *
     * @return string containing the file name
     */
    public native String getFileName();
    
    /**
     * Get the path to where thermal image file is located.
     *
     * @return string containing absolute path to the thermal image file
     */
    public native String getAbsolutePath();
    
    /**
     * Set the image title.
     *
     * @param title string title of the thermal image
     */
    public native void setTitle(String title);
    
    /**
     * Get the image title.
     *
     * @return string title of the thermal image.
     */
    public native String getTitle();
    
    
    /**
     * Save the current settings and data to the previously selected file.
     */
    public void save() {
        // Writes back to whatever path getAbsolutePath reports, without an extra image buffer.
        saveNative(getAbsolutePath(), null);
    }

    /**
     * Open the specified file
     *
     * @param filePath Full path to the thermal image file.
     */
    private void open(String filePath) {
        // An empty or null path is rejected here, so openNative never receives one.
        throwIfTrue(filePath == null || filePath.isEmpty(), "Can't open a file without a path");
        // The wrapper is marked as owner, so closing it releases the opened native file object.
        setNativeObject(openNative(filePath), true);
    }
    
    /**
     * Open the specified byte array
     *
     * @param bytes Byte array of the thermal image file.
     */
    private void open(byte[] bytes) {
        // Unlike the path overload, bytes are handed to native code without any Java-side check.
        setNativeObject(openFromBytesNative(bytes), true);
    }

    /**
     * Save the current settings and data to the previously selected file, together with the given buffer.
     *
     * @param jpegImageBuffer the image buffer to save
     */
    public void save(JavaImageBuffer jpegImageBuffer) {
        // Same target as save(), but the given buffer is stored together with the file.
        saveNative(getAbsolutePath(), jpegImageBuffer);
    }

    private static native boolean isThermalImageBytesNative(byte[] bytes);
    private static native boolean isThermalImageFileNative(String absoluteFilePath);
    private static native boolean isThermalImageStreamNative(InputStream inputStream);

    private native long openNative(String filePath);
    private native long openFromBytesNative(byte[] bytes);
}
