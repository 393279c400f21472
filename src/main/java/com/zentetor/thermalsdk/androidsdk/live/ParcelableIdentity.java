/*
 * Parcels an Identity as the communication-interface and camera-type ordinals, the device id, then
 * an optional nested ParcelableIpSettings. The Parcel constructor reads these in the same order
 * and rebuilds the Identity through its four-argument constructor. The nested settings are
 * unwrapped to IpSettings or left null.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;

import org.jetbrains.annotations.NotNull;

public class ParcelableIdentity implements Parcelable {

    private Identity identity;

    public ParcelableIdentity(@NotNull Parcel parcelIn) {

        // Enums travel as ordinals, so the constant order of CommunicationInterface and CameraType
        // must match on both sides. Ordinal 1 always maps to values()[1] on the reading side.
        CommunicationInterface communicationInterface = CommunicationInterface.values()[parcelIn.readInt()];
        CameraType cameraType = CameraType.values()[parcelIn.readInt()];
        String deviceId = parcelIn.readString();
        // The ParcelableIpSettings class loader is passed so readParcelable can resolve the nested
        // type. A null entry gives a null ipSettings.
        ParcelableIpSettings parcelableIpSettings = parcelIn.readParcelable(ParcelableIpSettings.class.getClassLoader());
        IpSettings ipSettings = (parcelableIpSettings != null) ? parcelableIpSettings.getIpSettings() : null;

        identity = new Identity(
                communicationInterface,
                cameraType,
                deviceId,
                ipSettings
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        // Writing requires identity and both of its enum fields to be non-null.
        dest.writeInt(identity.communicationInterface.ordinal());
        dest.writeInt(identity.cameraType.ordinal());
        dest.writeString(identity.deviceId);
        // A null ipSettings (e.g. a USB camera) is written as a null parcelable, which reads back
        // as null.
        dest.writeParcelable((identity.ipSettings != null) ? new ParcelableIpSettings(identity.ipSettings) : null, flags);
    }

    public static final Creator<ParcelableIdentity> CREATOR = new Creator<ParcelableIdentity>() {
        @Override
        public ParcelableIdentity createFromParcel(@NotNull Parcel parcel) {
            return new ParcelableIdentity(parcel);
        }

        @Override
        public ParcelableIdentity[] newArray(int size) {
            return new ParcelableIdentity[size];
        }
    };

    public ParcelableIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
