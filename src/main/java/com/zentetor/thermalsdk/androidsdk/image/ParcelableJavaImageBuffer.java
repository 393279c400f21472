/*
 * Carries a JavaImageBuffer across an Android Parcel. writeToParcel writes the pixel byte count,
 * the bytes, the format ordinal, width, height and stride. The Parcel constructor reads them back
 * in exactly that order, so both must change together. CREATOR lets Android rebuild instances, and
 * the other constructor wraps an existing buffer for sending.
 */
package com.zentetor.thermalsdk.androidsdk.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.image.JavaImageBuffer;

import org.jetbrains.annotations.NotNull;

public class ParcelableJavaImageBuffer implements Parcelable {

    private JavaImageBuffer javaImageBuffer;

    public ParcelableJavaImageBuffer(@NotNull Parcel parcelIn) {
        // The length written ahead of the bytes lets the reader size the array before
        // readByteArray fills it.
        int pixelbufferSize = parcelIn.readInt();
        byte[] pixelbuffer = new byte[pixelbufferSize];
        parcelIn.readByteArray(pixelbuffer);

        // The format travels as its enum ordinal, so Format's constant order must be the same when
        // writing and reading. An out-of-range value throws ArrayIndexOutOfBoundsException.
        javaImageBuffer = new JavaImageBuffer.Builder()
                .pixelBuffer(pixelbuffer)
                .format(com.zentetor.thermalsdk.image.ImageBuffer.Format.values()[ parcelIn.readInt() ])
                .width(parcelIn.readInt())
                .height(parcelIn.readInt())
                .stride(parcelIn.readInt())
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        dest.writeInt(javaImageBuffer.pixelBuffer.length);
        dest.writeByteArray(javaImageBuffer.pixelBuffer);
        dest.writeInt(javaImageBuffer.format.ordinal());
        dest.writeInt(javaImageBuffer.width);
        dest.writeInt(javaImageBuffer.height);
        dest.writeInt(javaImageBuffer.stride);
    }

    public static final Creator<ParcelableJavaImageBuffer> CREATOR = new Creator<ParcelableJavaImageBuffer>() {
        @Override
        public ParcelableJavaImageBuffer createFromParcel(@NotNull Parcel parcel) {
            return new ParcelableJavaImageBuffer(parcel);
        }

        @Override
        public ParcelableJavaImageBuffer[] newArray(int size) {
            return new ParcelableJavaImageBuffer[size];
        }
    };

    public ParcelableJavaImageBuffer(JavaImageBuffer javaImageBuffer) {
        this.javaImageBuffer = javaImageBuffer;
    }

    public JavaImageBuffer getJavaImageBuffer() {
        return javaImageBuffer;
    }

}
