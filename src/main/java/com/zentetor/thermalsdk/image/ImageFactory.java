package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageFactory {

    private static final String TAG = ImageFactory.class.getSimpleName();

    private ImageFactory() {}

    /**
     * Creates thermal image by parsing a file containing thermal image.
     *
     * @param path Path to the file.
     * @return Thermal image parsed from the provided file.
     * @throws FileNotFoundException If the file under provided path does not exist.
     */
    public static ImageBase createImage(String path) throws FileNotFoundException {
        // A null path is logged as "null" and then throws NullPointerException at the isEmpty
        // check.
        ThermalLog.entry(TAG, "createImage(): " + path);

        if (path.isEmpty()) {
            throw new IllegalArgumentException("Empty file path");
        }

        // Rejects a trailing separator, such as "images/" on Unix, before touching the file
        // system.
        if (path.endsWith(File.separator)) {
            throw new IllegalArgumentException("Incorrect path: " + path);
        }

        // Existence is checked before the directory test, so a missing path gives
        // FileNotFoundException and a directory gives IllegalArgumentException.
        if (! new File(path).exists()) {
            throw new FileNotFoundException("File not found: " + path);
        }

        if (new File(path).isDirectory()) {
            throw new IllegalArgumentException("File path points to a directory: " + path);
        }

        // An existing file that is not a thermal image is rejected with IllegalArgumentException,
        // not an IOException.
        if (ThermalImageFile.isThermalImage(path)) {
            return new ThermalImageFile(path);
        } else {
            throw new IllegalArgumentException("File with the provided path does not contain Thermal Image");
        }
    }

    /**
     * Creates thermal image by parsing an input stream containing thermal image.
     *
     * @param inputStream The input stream providing thermal image.
     * @return Thermal image parsed from the provided stream.
     * @throws IOException If the provided stream cannot be read.
     */
    public static ImageBase createImage(InputStream inputStream) throws IOException {
        ThermalLog.entry(TAG, "createImage(InputStream)");

        // Reads the whole stream into memory in chunks of up to 1024 bytes; a 5000-byte stream
        // needs at least five reads. The stream is left open for the caller to close.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int numberOfBytes;
        while ((numberOfBytes = inputStream.read(bytes, 0, bytes.length)) != - 1) {
            buffer.write(bytes, 0, numberOfBytes);
        }
        buffer.flush();

        return createImage(buffer.toByteArray());
    }

    /**
     * Creates thermal image by parsing provided data buffer.
     *
     * @param data The data buffer.
     * @return Thermal image parsed from the provided buffer.
     */
    public static ImageBase createImage(byte[] data) {
        // A null array throws NullPointerException here, at data.length.
        ThermalLog.entry(TAG, "createImage(byte[]): size=" + data.length);

        if (ThermalImageFile.isThermalImage(data)) {
            return new ThermalImageFile(data);
        } else {
            throw new IllegalArgumentException("Provided data does not contain Thermal Image");
        }
    }

}
