/*
 * Attaches a device identifier to Datadog as a user property. It first tries the device serial
 * number. If reading that throws a RuntimeException, it logs a warning and asks Firebase
 * Installations for its installation ID, which completes later. A completion listener is queued on
 * that pending task and runs on the main-thread executor.
 */
package com.dorritix.acs.tracking;

import androidx.work.impl.StartStopTokens;

import com.datadog.android.Datadog;
import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.zzj;
import com.google.android.gms.tasks.zzr;
import com.google.android.gms.tasks.zzu;
import com.google.android.gms.tasks.zzw;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.dorritix.device.Device;

import io.sentry.SpanId$$ExternalSyntheticLambda0;

import java.util.Collections;
import java.util.Map;

public abstract class DatadogExtensionsKt {
    public static final KmLog log = KmLogKt.logging(null);

    /**
     * Returns before the ID is known on the fallback path, so callers cannot assume any property
     * is set when it returns.
     */
    public static final void initStaticExtraData() {
        StartStopTokens startStopTokens = Datadog.registry;
        try {
            // An immutable one-entry map under the key DEVICE_ID; the serial lookup is the call
            // that may throw.
            Map singletonMap = Collections.singletonMap("DEVICE_ID", Device.getSerialNumber());
            singletonMap.getClass();
            Datadog.getInstance(null).addUserProperties(singletonMap);
        } catch (RuntimeException unused) {
            if (KmLogging.isLoggingWarning) {
                // The warning is written only when warning-level logging is enabled.
                KmLog.warnApi(log.tagName, "No access to device serial number, falling back to FID", null);
            }
            Object lock = FirebaseInstallations.lockGenerateFid;
            FirebaseApp firebaseApp = FirebaseApp.getInstance();
            // Throws if the default FirebaseApp has been deleted, which ends the fallback path.
            firebaseApp.checkNotDeleted();
            zzw id = ((FirebaseInstallations) firebaseApp.componentRuntime.get(FirebaseInstallationsApi.class)).getId();
            SpanId$$ExternalSyntheticLambda0 onComplete = new SpanId$$ExternalSyntheticLambda0(14);
            id.getClass();
            zzu mainThread = TaskExecutors.MAIN_THREAD;
            // The listener pairs the main-thread executor with the callback lambda, so the
            // callback runs on the main thread.
            zzj listener = new zzj(mainThread, onComplete);
            zzr listenerQueue = (zzr) id.zzb;
            listenerQueue.zza(listener);
            // Called after the listener is queued on the task's listener queue, mirroring how a
            // completion listener is added to the ID task.
            id.zzi();
        }
    }
}
