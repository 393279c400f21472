/*
 * Reads whether the camera system is up, and reads or writes the camera's local date-time and
 * time-zone name. Each of these goes through a property object that forwards every call to this
 * instance's native methods. The properties are rebuilt on every accessor call and cache nothing,
 * so each getSync asks native again. None of the three is subscribable, and isSystemUp has no
 * setters.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;

/**
 * This class shares its simple name with java.lang.System. Inside com.zentetor.thermalsdk.live.remote,
 * a plain System therefore refers to this class, and the standard one needs its qualified name.
 */
public final class System
{
    /**
     * Private, so no other class can construct one with new.
     */
    private System()
    {
    }

    @SuppressWarnings("unused")
    private Camera mCamera;

    /**
     * Whether the camera system is up (read only).
     */
    public final Property<Boolean> isSystemUp()
    {
        // Nonsubscribable and read-only at once: only get, getSync and isAvailable exist, so this
        // state can be read but neither subscribed to nor set.
        return new PropertyNonsubscribableAndReadOnly<Boolean>()
        {
            @Override
            public void get(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError)
            {
                nativeIsSystemUpGet(onReceived,onRemoteError);
            }

            @Override
            public Boolean getSync()
            {
                // Autoboxed from the native boolean, so this never yields null.
                return nativeIsSystemUpGetSync();
            }

            @Override
            public boolean isAvailable()
            {
                return nativeIsSystemUpIsAvailable();
            }
        };
    }
    private native void nativeIsSystemUpGet(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError);
    private native boolean nativeIsSystemUpGetSync();
    private native boolean nativeIsSystemUpIsAvailable();


    /**
     * The local date and time at the camera (read/write property).
     */
    public final Property<LocalDateTime> time()
    {
        // LocalDateTime is not imported, so under Java's name rules it is a type of this package,
        // not java.time.LocalDateTime, and callers must pass this package's type.
        return new PropertyNonsubscribable<LocalDateTime>()
        {
            @Override
            public void get(OnReceived<LocalDateTime> onReceived, OnRemoteError onRemoteError)
            {
                nativeTimeGet(onReceived, onRemoteError);
            }

            @Override
            public LocalDateTime getSync()
            {
                return nativeTimeGetSync();
            }

            @Override
            public boolean isAvailable()
            {
                return nativeTimeIsAvailable();
            }

            @Override
            public void set(LocalDateTime time, OnCompletion onSuccess, OnRemoteError onRemoteError)
            {
                // The time object is handed to native unchanged; Java applies no conversion or
                // time-zone adjustment.
                nativeTimeSet(time,onSuccess,onRemoteError);
            }

            @Override
            public ErrorCode setSync(LocalDateTime time)
            {
                return nativeTimeSetSync(time);
            }
        };
    }
    private native void nativeTimeGet(OnReceived<LocalDateTime> onReceived, OnRemoteError onRemoteError);
    private native LocalDateTime nativeTimeGetSync();
    private native boolean nativeTimeIsAvailable();
    private native void nativeTimeSet(LocalDateTime time, OnCompletion onSuccess, OnRemoteError onRemoteError);
    private native ErrorCode nativeTimeSetSync(LocalDateTime time);


    /**
     * The name of the time zone set in the camera (e.g. “Europe/Helsinki”) (read/write property).
     */
    public final Property<String> timeZoneName()
    {
        // The zone name is a free string; Java does no validation, so an unknown name or null
        // reaches native unchanged.
        return new PropertyNonsubscribable<String>()
        {
            @Override
            public void get(OnReceived<String> onReceived, OnRemoteError onRemoteError)
            {
                nativeTimeZoneNameGet(onReceived,onRemoteError);
            }

            @Override
            public String getSync()
            {
                return nativeTimeZoneNameGetSync();
            }

            @Override
            public boolean isAvailable()
            {
                return nativeTimeZoneNameIsAvailable();
            }

            @Override
            public void set(String zoneName, OnCompletion onSuccess, OnRemoteError onRemoteError)
            {
                nativeTimeZoneNameSet(zoneName, onSuccess, onRemoteError);
            }

            @Override
            public ErrorCode setSync(String zoneName)
            {
                return nativeTimeZoneNameSetSync(zoneName);
            }
        };
    }
    private native void nativeTimeZoneNameGet(OnReceived<String> onReceived, OnRemoteError onRemoteError);
    private native String nativeTimeZoneNameGetSync();
    private native boolean nativeTimeZoneNameIsAvailable();
    private native void nativeTimeZoneNameSet(String zoneName, OnCompletion onSuccess, OnRemoteError onRemoteError);
    private native ErrorCode nativeTimeZoneNameSetSync(String zoneName);
}
