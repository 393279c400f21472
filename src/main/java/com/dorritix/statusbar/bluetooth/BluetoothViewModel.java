/*
 * Keeps a BluetoothState current by reading the adapter on demand. updateState first asks the
 * adapter for its connection state through reflection and, if that gives no answer, checks three
 * profiles one by one. It then reads the enabled and discovering flags and swaps in a whole new
 * state. The receiver built in the constructor calls updateState on every broadcast it gets, so
 * any intent it is registered for triggers a full re-read.
 */
package com.dorritix.statusbar.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.dorritix.realcompose.BaseViewModel;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class BluetoothViewModel extends BaseViewModel<BluetoothState> {
    public final Context appContext;
    public final BluetoothAdapter bluetoothAdapter;
    public final BroadcastReceiver bluetoothReceiver;

    public BluetoothViewModel(Context appContext, BluetoothAdapter bluetoothAdapter) {
        // Starts as connected and enabled, not discovering, until the first updateState replaces
        // it.
        super(new BluetoothState(true, false, true));
        this.appContext = appContext;
        this.bluetoothAdapter = bluetoothAdapter;
        // Adapter, connection and bond broadcasts all re-read the whole state.
        this.bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateState();
            }
        };
    }

    public final void updateState() {
        boolean isConnected;
        BluetoothAdapter bluetoothAdapter = BluetoothViewModel.this.bluetoothAdapter;
        Boolean reflectedConnected = null;
        try {
            // A missing method, an access failure or an invocation error goes to the catch and
            // leaves reflectedConnected null, so the profile fallback runs.
            Method method = bluetoothAdapter.getClass().getDeclaredMethod("getConnectionState", null);
            Object result_box = method.invoke(bluetoothAdapter, null);
            // A non-Integer result also leaves it null; an Integer counts as connected only when
            // it equals STATE_CONNECTED.
            if (result_box instanceof Integer) {
                reflectedConnected = result_box.equals(BluetoothProfile.STATE_CONNECTED);
            }
        } catch (Exception e) {
            if (KmLogging.INSTANCE.isLoggingWarning()) {
                log.warnApi(log.getTagName(), "Reflection failed for getConnectionState", e);
            }
        }
        if (reflectedConnected != null) {
            isConnected = reflectedConnected;
        } else {
            // Fall back to the headset, A2DP and health profiles: connected if any of them is connected
            isConnected = false;
            List<Integer> profiles = Arrays.asList(BluetoothProfile.HEADSET, BluetoothProfile.A2DP, BluetoothProfile.HEALTH);
            Iterator<Integer> iterator = profiles.iterator();
            while (iterator.hasNext()) {
                int profile = iterator.next();
                // The first connected profile ends the search.
                if (bluetoothAdapter.getProfileConnectionState(profile) == BluetoothProfile.STATE_CONNECTED) {
                    isConnected = true;
                    break;
                }
            }
        }
        // Enabled and discovering are read after the connection check and go straight into the new
        // state.
        boolean isEnabled = bluetoothAdapter.isEnabled();
        boolean isDiscovering = bluetoothAdapter.isDiscovering();
        MutableStateFlow<BluetoothState> stateFlowImpl;
        BluetoothState value;
        // The new state does not depend on the value read here; the loop just repeats
        // compareAndSet until it succeeds against the current value.
        do {
            stateFlowImpl = _state;
            value = stateFlowImpl.getValue();
        } while (!stateFlowImpl.compareAndSet(value, new BluetoothState(isConnected,isDiscovering,isEnabled)));

    }

    public static final KmLog log = KmLogKt.logging(null);

}
