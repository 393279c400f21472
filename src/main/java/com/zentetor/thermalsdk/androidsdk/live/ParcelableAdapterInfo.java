/*
 * Sends an AdapterInfo through an Android Parcel as four strings (name, MAC, IP, mask) and an int
 * flag for wireless. The reader and writer must keep the same field order. ParcelableIpSettings
 * nests this type inside its own parcel.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.AdapterInfo;

import org.jetbrains.annotations.NotNull;

public class ParcelableAdapterInfo implements Parcelable {

    private AdapterInfo adapterInfo;

    /**
     * Each chained read takes the next value from the parcel, so the builder call order is the
     * wire format. A parcel written from a null adapterInfo reads back as an AdapterInfo whose
     * strings are null and whose isWireless is false, not as null.
     */
    public ParcelableAdapterInfo(@NotNull Parcel parcelIn) {
        adapterInfo = new AdapterInfo.Builder()
                .name(parcelIn.readString())
                .macAddress(parcelIn.readString())
                .ipAddress(parcelIn.readString())
                .mask(parcelIn.readString())
                .isWireless(parcelIn.readInt() == 1)
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        // When adapterInfo is null, null strings and a false flag are written in the same layout.
        if(adapterInfo != null) {
            dest.writeString(adapterInfo.name);
            dest.writeString(adapterInfo.macAddress);
            dest.writeString(adapterInfo.ipAddress);
            dest.writeString(adapterInfo.mask);
            // The boolean is sent as 1 or 0, and the reader treats only 1 as true.
            dest.writeInt((adapterInfo.isWireless) ? 1 : 0);
        } else {
            dest.writeString(null);
            dest.writeString(null);
            dest.writeString(null);
            dest.writeString(null);
            dest.writeInt(0);
        }
    }

    public static final Creator<ParcelableAdapterInfo> CREATOR = new Creator<ParcelableAdapterInfo>() {
        @Override
        public ParcelableAdapterInfo createFromParcel(@NotNull Parcel parcel) {
            return new ParcelableAdapterInfo(parcel);
        }

        @Override
        public ParcelableAdapterInfo[] newArray(int size) {
            return new ParcelableAdapterInfo[size];
        }
    };

    public ParcelableAdapterInfo(AdapterInfo adapterInfo) {
        this.adapterInfo = adapterInfo;
    }

    public AdapterInfo getAdapterInfo() {
        return adapterInfo;
    }
}
