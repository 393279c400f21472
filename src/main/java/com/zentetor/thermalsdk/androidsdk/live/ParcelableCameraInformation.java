/*
 * Moves a CameraInformation through an Android Parcel as eleven strings and two ints. Writer and
 * reader list the fields in the same fixed sequence, with width and height placed between date and
 * firmwareRevision. Any added field must go into both methods at the same position. CREATOR
 * rebuilds instances, and the second constructor wraps an existing object for sending.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.CameraInformation;

import org.jetbrains.annotations.NotNull;

public class ParcelableCameraInformation implements Parcelable {

    private CameraInformation cameraInformation;

    public ParcelableCameraInformation(@NotNull Parcel parcelIn) {
        // Each readString or readInt consumes the next value, so the builder call order is the
        // wire format. Swapping two string setters would put values into the wrong fields without
        // any error.
        cameraInformation = new CameraInformation.Builder()
                .name(parcelIn.readString())
                .displayName(parcelIn.readString())
                .description(parcelIn.readString())
                .serialNumber(parcelIn.readString())
                .osImageKitName(parcelIn.readString())
                .swCombinationVersion(parcelIn.readString())
                .confKitName(parcelIn.readString())
                .article(parcelIn.readString())
                .date(parcelIn.readString())
                .width(parcelIn.readInt())
                .height(parcelIn.readInt())
                .firmwareRevision(parcelIn.readString())
                .hwType(parcelIn.readString())
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the adapter and IP wrappers, there is no null branch here, so cameraInformation
        // must be non-null when writing.
        dest.writeString(cameraInformation.name);
        dest.writeString(cameraInformation.displayName);
        dest.writeString(cameraInformation.description);
        dest.writeString(cameraInformation.serialNumber);
        dest.writeString(cameraInformation.osImageKitName);
        dest.writeString(cameraInformation.swCombinationVersion);
        dest.writeString(cameraInformation.confKitName);
        dest.writeString(cameraInformation.article);
        dest.writeString(cameraInformation.date);
        // Width and height go out as ints at this point to match the two readInt calls in the
        // constructor.
        dest.writeInt(cameraInformation.width);
        dest.writeInt(cameraInformation.height);
        dest.writeString(cameraInformation.firmwareRevision);
        dest.writeString(cameraInformation.hwType);
    }

    public static final Creator<ParcelableCameraInformation> CREATOR = new Creator<ParcelableCameraInformation>() {
        @Override
        public ParcelableCameraInformation createFromParcel(Parcel parcel) {
            return new ParcelableCameraInformation(parcel);
        }

        @Override
        public ParcelableCameraInformation[] newArray(int size) {
            return new ParcelableCameraInformation[size];
        }
    };

    /**
     * The given object is held by reference and written later by writeToParcel.
     */
    public ParcelableCameraInformation(CameraInformation cameraInformation) {
        this.cameraInformation = cameraInformation;
    }

    public CameraInformation getCameraInformation() {
        return cameraInformation;
    }
}
