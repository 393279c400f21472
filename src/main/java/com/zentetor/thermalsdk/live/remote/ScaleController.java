/*
 * Exposes a camera's scale settings (active flag, auto adjust, min and max) as property objects
 * that forward every read, write, availability check and subscription to native methods of this
 * instance. Each accessor builds a fresh anonymous property on every call and keeps no Java state,
 * so all values live behind the native calls. Min and max convert at the boundary: reads arrive as
 * a Kelvin double and are wrapped in a Kelvin ThermalValue, and writes are reduced to their Kelvin
 * figure before crossing.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.live.Camera;

public final class ScaleController
{
    /**
     * Private, so no other class can construct one with new.
     */
    private ScaleController()
    {
    }

    @SuppressWarnings("unused")
    private Camera mCamera;

    /**
     * Whether the scale controller in camera is active or not (read/write property).
     */
    public final Property<Boolean> active()
    {
        // No subscribe or unsubscribe is overridden here, unlike autoAdjust, so this flag has no
        // native subscription entry point.
        return new PropertyNonsubscribable<Boolean>()
        {
            @Override
            public void get(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError)
            {
                nativeActiveGet(onReceived,onRemoteError);
            }

            @Override
            public Boolean getSync()
            {
                // The native boolean is autoboxed, so getSync never returns null.
                return nativeActiveGetSync();
            }

            @Override
            public boolean isAvailable()
            {
                return nativeActiveIsAvailable();
            }

            @Override
            public void set(Boolean value, OnCompletion onSuccess, OnRemoteError onRemoteError)
            {
                // The Boolean is auto-unboxed into the native boolean parameter, so in both
                // setters a null value throws NullPointerException before native is reached.
                nativeActiveSet(value,onSuccess,onRemoteError);
            }

            @Override
            public ErrorCode setSync(Boolean value)
            {
                return nativeActiveSetSync(value);
            }
        };
    }
    private native boolean nativeActiveGetSync();
    private native boolean nativeActiveIsAvailable();
    private native void nativeActiveGet(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError);
    private native void nativeActiveSet(boolean value, OnCompletion onSuccess, OnRemoteError onRemoteError);
    private native ErrorCode nativeActiveSetSync(boolean value);


    /**
     * Auto adjust setting of the scale (read/write, subscribable property).
     */
    public final Property<Boolean> autoAdjust()
    {
        // Full Property with subscription. Because autoAdjust() returns a new object each time,
        // unsubscribe on any of those objects calls the same nativeAutoAdjustUnsubscribe on this
        // ScaleController.
        return new Property<Boolean>()
        {
            @Override
            public void get(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError)
            {
                nativeAutoAdjustGet(onReceived, onRemoteError);
            }

            @Override
            public Boolean getSync()
            {
                return nativeAutoAdjustGetSync();
            }

            @Override
            public boolean isAvailable()
            {
                return nativeAutoAdjustIsAvailable();
            }

            @Override
            public void set(Boolean value, OnCompletion onSuccess, OnRemoteError onRemoteError)
            {
                nativeAutoAdjustSet(value, onSuccess, onRemoteError);
            }

            @Override
            public ErrorCode setSync(Boolean value)
            {
                return nativeAutoAdjustSetSync(value);
            }

            @Override
            public ErrorCode subscribe(OnReceived<Boolean> onReceived)
            {
                // The native ErrorCode is returned as is; nothing is checked or retried in Java.
                return nativeAutoAdjustSubscribe(onReceived);
            }

            @Override
            public void unsubscribe()
            {
                nativeAutoAdjustUnsubscribe();
            }
        };
    }
    private native ErrorCode nativeAutoAdjustSubscribe(OnReceived<Boolean> onReceived);
    private native void nativeAutoAdjustUnsubscribe();
    private native boolean nativeAutoAdjustGetSync();
    private native boolean nativeAutoAdjustIsAvailable();
    private native void nativeAutoAdjustGet(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError);
    private native void nativeAutoAdjustSet(boolean value, OnCompletion onSuccess, OnRemoteError onRemoteError);
    private native ErrorCode nativeAutoAdjustSetSync(boolean value);

    /**
     * Set/read min scale value (read/write property).
     * <p>
     *     The native layer exchanges the value in Kelvin.
     * </p>
     */
    public final Property<ThermalValue> min()
    {
        return new PropertyNonsubscribable<ThermalValue>()
        {
            @Override
            public void get(OnReceived<ThermalValue> onReceived, OnRemoteError onRemoteError)
            {
                // The native side reports a bare Double; the lambda wraps it as a ThermalValue
                // tagged KELVIN before calling the caller's listener, while errors go to
                // onRemoteError untouched.
                nativeMinGet(
                        kelvinValue -> onReceived.onReceived(new ThermalValue(kelvinValue, TemperatureUnit.KELVIN)),
                        onRemoteError);
            }

            @Override
            public ThermalValue getSync()
            {
                // Example: a native reading of 300.0 becomes a ThermalValue of 300.0 in KELVIN;
                // the unit is always KELVIN, whatever unit the caller used when setting.
                return new ThermalValue(nativeMinGetSync(), TemperatureUnit.KELVIN);
            }

            @Override
            public boolean isAvailable()
            {
                return nativeMinIsAvailable();
            }

            @Override
            public void set(ThermalValue value, OnCompletion onSuccess, OnRemoteError onRemoteError)
            {
                // Native receives the value field of value.asKelvin(), matching the Kelvin
                // exchange noted above; a null value throws NullPointerException here.
                nativeMinSet(value.asKelvin().value, onSuccess, onRemoteError);
            }

            @Override
            public ErrorCode setSync(ThermalValue value)
            {
                return nativeMinSetSync(value.asKelvin().value);
            }
        };
    }
    /**
     * Four of the five min natives are package-private final rather than private, so other classes
     * in this package can call them directly and skip the ThermalValue wrapping.
     */
    final native double nativeMinGetSync();
    final native boolean nativeMinIsAvailable();
    private native void nativeMinGet(OnReceived<Double> onReceived, OnRemoteError onRemoteError);
    final native void nativeMinSet(double kelvinValue, OnCompletion onSuccess, OnRemoteError onRemoteError);
    final native ErrorCode nativeMinSetSync(double kelvinValue);

    /**
     * Set/read max scale value.
     * <p>
     *     The native layer exchanges the value in Kelvin.
     * </p>
     */
    public final Property<ThermalValue> max()
    {
        // Mirrors min(): the same Kelvin wrapping on reads and asKelvin() on writes, with its own
        // native entry points.
        return new PropertyNonsubscribable<ThermalValue>()
        {
            @Override
            public void get(OnReceived<ThermalValue> onReceived, OnRemoteError onRemoteError)
            {
                nativeMaxGet(
                        kelvinValue-> onReceived.onReceived(new ThermalValue(kelvinValue, TemperatureUnit.KELVIN)),
                        onRemoteError);
            }

            @Override
            public ThermalValue getSync()
            {
                return new ThermalValue(nativeMaxGetSync(), TemperatureUnit.KELVIN);
            }

            @Override
            public boolean isAvailable()
            {
                return nativeMaxIsAvailable();
            }

            @Override
            public void set(ThermalValue value, OnCompletion onSuccess, OnRemoteError onRemoteError)
            {
                nativeMaxSet(value.asKelvin().value, onSuccess, onRemoteError);
            }

            @Override
            public ErrorCode setSync(ThermalValue value)
            {
                return nativeMaxSetSync(value.asKelvin().value);
            }
        };
    }
    /**
     * All five max natives are package-private final, including the async getter, which for min is
     * private.
     */
    final native void nativeMaxGet(OnReceived<Double> onReceived, OnRemoteError onRemoteError);
    final native double nativeMaxGetSync();
    final native boolean nativeMaxIsAvailable();
    final native void nativeMaxSet(double kelvinValue, OnCompletion onSuccess, OnRemoteError onRemoteError);
    final native ErrorCode nativeMaxSetSync(double kelvinValue);
}
