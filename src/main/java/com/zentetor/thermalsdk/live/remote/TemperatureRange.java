/*
 * Lists the camera's selectable temperature ranges and reads, writes and watches which one is
 * selected. ranges() is read-only and nonsubscribable and returns a list of ThermalValue pairs.
 * selectedIndex() is a full property with subscription whose integer picks one of those ranges.
 * Both forward directly to native methods of this instance and keep no Java state, and Java never
 * checks the index against the list.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.ArrayList;

public final class TemperatureRange
{
    private TemperatureRange()
    {
    }

    @SuppressWarnings("unused")
    private Camera mCamera;


    /**
     * List of possible temperature ranges from the camera, if there are not multiple available then the list only
     * contains one item (read only property).
     */
    public final Property<ArrayList<Pair<ThermalValue, ThermalValue>>> ranges()
    {
        // Each Pair holds the two ThermalValue bounds of one range; a camera with a single range
        // yields a one-item list.
        return new PropertyNonsubscribableAndReadOnly<ArrayList<Pair<ThermalValue, ThermalValue>>>()
        {
            @Override
            public void get(OnReceived<ArrayList<Pair<ThermalValue, ThermalValue>>> onReceived,
                            OnRemoteError onRemoteError)
            {
                nativeTemperatureRangesGet(onReceived, onRemoteError);
            }

            @Override
            public ArrayList<Pair<ThermalValue, ThermalValue>> getSync()
            {
                // The list is returned exactly as native produces it, with no Java-side copying or
                // sorting.
                return nativeTemperatureRangesGetSync();
            }

            @Override
            public boolean isAvailable()
            {
                return nativeTemperatureRangesIsAvailable();
            }
        };
    }
    private native void nativeTemperatureRangesGet(OnReceived<ArrayList<Pair<ThermalValue, ThermalValue>>> onReceived,
                                                   OnRemoteError onRemoteError);
    private native ArrayList<Pair<ThermalValue, ThermalValue>> nativeTemperatureRangesGetSync();
    private native boolean nativeTemperatureRangesIsAvailable();


    /**
     * Selected temperature range index (read/write property).
     */
    public final Property<Integer> selectedIndex()
    {
        // Unlike ranges, this property is subscribable, so index changes can be listened for
        // through subscribe.
        return new Property<Integer>()
        {
            @Override
            public void get(OnReceived<Integer> onReceived, OnRemoteError onRemoteError)
            {
                nativeSelectedIndexGet(onReceived,onRemoteError);
            }

            @Override
            public Integer getSync()
            {
                // The native getter returns a boxed Integer rather than int, so unlike the boolean
                // getters Java does not guarantee a non-null result.
                return nativeSelectedIndexGetSync();
            }

            @Override
            public boolean isAvailable()
            {
                return nativeSelectedIndexIsAvailable();
            }

            @Override
            public void set(Integer index, OnCompletion onSuccess, OnRemoteError onRemoteError)
            {
                // The index is auto-unboxed to int for native, so null throws
                // NullPointerException, and an index outside the ranges list is not rejected in
                // Java.
                nativeSelectedIndexSet(index,onSuccess,onRemoteError);
            }

            @Override
            public ErrorCode setSync(Integer index)
            {
                return nativeSelectedIndexSetSync(index);
            }

            @Override
            public ErrorCode subscribe(OnReceived<Integer> onReceived)
            {
                // Returns the native ErrorCode as is. unsubscribe takes no listener, so it calls
                // the one native unsubscribe whichever listener was registered.
                return nativeSelectedIndexSubscribe(onReceived);
            }

            @Override
            public void unsubscribe()
            {
                nativeSelectedIndexUnsubscribe();
            }
        };
    }
    private native void nativeSelectedIndexGet(OnReceived<Integer> onReceived, OnRemoteError onRemoteError);
    private native Integer nativeSelectedIndexGetSync();
    private native boolean nativeSelectedIndexIsAvailable();
    private native void nativeSelectedIndexSet(int index, OnCompletion onSuccess, OnRemoteError onRemoteError);
    private native ErrorCode nativeSelectedIndexSetSync(int index);
    private native ErrorCode nativeSelectedIndexSubscribe(OnReceived<Integer> onReceived);
    private native void nativeSelectedIndexUnsubscribe();
}
