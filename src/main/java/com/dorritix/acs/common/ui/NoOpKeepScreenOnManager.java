package com.dorritix.acs.common.ui;

import android.view.Window;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;

/**
 * KeepScreenOnManager whose disable does nothing and whose enable only writes a debug log line, so
 * it never changes a window's keep-screen-on flag.
 */
public final class NoOpKeepScreenOnManager implements KeepScreenOnManager {
    public static final KmLog log = KmLogKt.logging("KeepScreenOn");

    @Override
    public final void disable(Window window) {
    }

    @Override
    public final void enable(Window window) {
        // Logged on each enable call, and only while debug logging is active.
        if (KmLogging.INSTANCE.isLoggingDebug()) {
            log.debugApi(log.getTagName(), "NoOpKeepScreenOnManager is active. Did you forget to provide a real implementation?");
        }
    }
}
