/*
 * Parcels IpSettings as five strings, two int flags for DHCP and validity, then an optional nested
 * ParcelableAdapterInfo. The writer keeps that layout even for a null ipSettings, so the reader
 * always finds the same sequence. The nested adapter info is read through
 * readAdapterInfoFromParcel, which unwraps it or returns null.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.IpSettings;

import org.jetbrains.annotations.NotNull;

public class ParcelableIpSettings implements Parcelable {

    private IpSettings ipSettings;

    public ParcelableIpSettings(@NotNull Parcel parcelIn) {
        // A parcel written from a null ipSettings reads back as an IpSettings with null strings,
        // both flags false and a null adapterInfo, not as null.
        ipSettings = new IpSettings.Builder()
                .hostTarget(parcelIn.readString())
                .ipAddress(parcelIn.readString())
                .macAddress(parcelIn.readString())
                .defaultGateway(parcelIn.readString())
                .subnetMask(parcelIn.readString())
                .isDhcpEnabled(parcelIn.readInt() == 1)
                .isValid(parcelIn.readInt() == 1)
                .adapterInfo(readAdapterInfoFromParcel((parcelIn)))
                .build();
    }

    /**
     * Called inside the constructor's builder chain after the two flags, so it consumes the nested
     * parcelable written last.
     */
    private AdapterInfo readAdapterInfoFromParcel(@NotNull Parcel parcel) {
        ParcelableAdapterInfo parcelableAdapterInfo = parcel.readParcelable(ParcelableAdapterInfo.class.getClassLoader());
        return (parcelableAdapterInfo != null) ? parcelableAdapterInfo.getAdapterInfo() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        // When ipSettings is null, the same layout is written with null strings, false flags and
        // no adapter info.
        if(ipSettings != null) {
            dest.writeString(ipSettings.hostTarget);
            dest.writeString(ipSettings.ipAddress);
            dest.writeString(ipSettings.macAddress);
            dest.writeString(ipSettings.defaultGateway);
            dest.writeString(ipSettings.subnetMask);
            // Booleans are written as 1 or 0, and the reader treats only 1 as true.
            dest.writeInt(ipSettings.isDhcpEnabled ? 1 : 0);
            dest.writeInt(ipSettings.isValid ? 1 : 0);
            // A null adapterInfo is written as a null parcelable, which reads back as null.
            dest.writeParcelable((ipSettings.adapterInfo != null) ? new ParcelableAdapterInfo(ipSettings.adapterInfo) : null, flags);
        } else {
            // The five null strings stand in for hostTarget, ipAddress, macAddress, defaultGateway
            // and subnetMask from the other branch.
            for (int i = 0; i < 5; i++) {
                dest.writeString(null);
            }
            dest.writeInt(0);
            dest.writeInt(0);
            dest.writeParcelable(null, flags);
        }
    }

    public static final Creator<ParcelableIpSettings> CREATOR = new Creator<ParcelableIpSettings>() {
        @Override
        public ParcelableIpSettings createFromParcel(@NotNull Parcel parcel) {
            return new ParcelableIpSettings(parcel);
        }

        @Override
        public ParcelableIpSettings[] newArray(int size) {
            return new ParcelableIpSettings[size];
        }
    };

    /**
     * The given settings are held by reference and written later by writeToParcel.
     */
    public ParcelableIpSettings(IpSettings ipSettings) {
        this.ipSettings = ipSettings;
    }

    public IpSettings getIpSettings() {
        return ipSettings;
    }
}
