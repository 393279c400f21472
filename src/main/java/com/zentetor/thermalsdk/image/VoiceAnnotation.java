package com.zentetor.thermalsdk.image;

import java.io.ByteArrayInputStream;

/**
 * Class containing the data and format for a voice annotation.
 */
public class VoiceAnnotation {
    private VoiceAnnotationFormat format;
    private byte[] data;

    @SuppressWarnings("unused")
    private VoiceAnnotation() {
    }

    /**
     * Function to get the actual data for the voice annotation.
     *
     * @return byte [] Where the content of the voice annotation is represented as an array of bytes.
     */
    public byte[] getData() {
        // Returns the internal array, not a copy, so caller changes alter this annotation.
        return data;
    }

    /**
     * Function to get the format for the voice annotation.
     *
     * @return VoiceAnnotationFormat
     */
    public VoiceAnnotationFormat getSoundFormat() {
        return format;
    }

    /**
     * Function to get the data on the voice annotation as a stream.
     *
     * @return InputStream
     */
    public ByteArrayInputStream getStream() {
        // The stream reads the same internal array; a null array throws NullPointerException.
        return new ByteArrayInputStream(this.data);
    }

    @Override
    public String toString() {
        // A null data array prints as 0 bytes and a null format as "null".
        return "VoiceAnnotation { format: " + format + ", size: " + (data != null ? data.length : 0) + " bytes }";
    }
}
