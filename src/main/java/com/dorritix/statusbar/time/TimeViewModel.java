/*
 * Holds a TimeState whose initial value comes from the context's 24-hour format check. It also
 * prepares the system TIME_12_24 setting URI and two helper objects, each built with a reference
 * to this view model.
 */
package com.dorritix.statusbar.time;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import coil3.util.LifecyclesKt;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.google.android.gms.internal.measurement.zzjf;
import com.google.android.gms.measurement.internal.zzw;
import com.dorritix.realcompose.BaseViewModel;

import kotlinx.coroutines.StandaloneCoroutine;

/**
 * ViewModel that manages time-related state.
 *
 * <p>This ViewModel tracks the current time format (12/24-hour) setting.
 *
 * @see TimeState for the state data structure
 */
public final class TimeViewModel extends BaseViewModel {
    public final Context appContext;
    public final Uri timeUri;
    public final zzjf observer;
    /**
     * Not set by the constructor, so it starts null.
     */
    public StandaloneCoroutine timeTrackingJob;
    public final zzw receiver;

    public TimeViewModel(final Context appContext) {
        super(new TimeState(LifecyclesKt.is24HourFormat(appContext)));
        this.appContext = appContext;
        timeUri = Settings.System.getUriFor(Settings.System.TIME_12_24);
        // The handler is bound to the main looper whatever thread constructs this view model.
        Handler handler = new Handler(Looper.getMainLooper());
        observer = new zzjf(this, handler, 5);
        receiver = new zzw(13, this);

    }

    public static final KmLog log = KmLogKt.logging(null);
}
