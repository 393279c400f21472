/*
 * Holds the device battery state in mutable state flows and exposes read-only views of level,
 * charging and plugged-in status. The construction-time values (level 100, not charging, zero time
 * until charged, not plugged in) stand until something writes to the private flows. The
 * BatteryManager comes from the context, and a receiver object is built around this monitor.
 */
package com.dorritix.devicecontrol.monitors;

import android.content.Context;
import android.os.BatteryManager;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.google.android.gms.measurement.internal.zzw;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

public final class BatteryMonitor {
    public static final KmLog log;
    public final BatteryManager batteryManager;
    public final StateFlowImpl _batteryLevel;
    public final ReadonlyStateFlow batteryLevel;
    public final StateFlowImpl _isBatteryCharging;
    public final ReadonlyStateFlow isBatteryCharging;
    public final StateFlowImpl _timeUntilCharged;
    public final StateFlowImpl _isDevicePluggedIn;
    public final ReadonlyStateFlow isDevicePluggedIn;
    public final zzw batteryReceiver;

    public final Context context;

    static {
        log = KmLogKt.logging(null);
    }

    public BatteryMonitor(final Context context) {
        this.context = context;
        // "batterymanager" is the system service name for BatteryManager. The getClass call throws
        // at once if the context returns null.
        final Object systemService = this.context.getSystemService("batterymanager");
        systemService.getClass();
        this.batteryManager = (BatteryManager)systemService;
        // Collectors see a full battery until the first real reading is written.
        this._batteryLevel = FlowKt.MutableStateFlow(100);
        this.batteryLevel = new ReadonlyStateFlow(this._batteryLevel);
        this._isBatteryCharging = FlowKt.MutableStateFlow(false);
        this.isBatteryCharging = new ReadonlyStateFlow(this._isBatteryCharging);
        // Unlike the other three flows, this one gets no read-only view in this class.
        this._timeUntilCharged = FlowKt.MutableStateFlow(0L);
        this._isDevicePluggedIn = FlowKt.MutableStateFlow(false);
        this.isDevicePluggedIn = new ReadonlyStateFlow(this._isDevicePluggedIn);
        this.batteryReceiver = new zzw(10, this);
    }
}
