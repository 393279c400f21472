/*
 * Keeps a per-window count of enable calls, so the keep-screen-on flag is cleared only after the
 * same number of disable calls has arrived. Both methods read the count with a default of zero and
 * move it by one. They then update the map and the window's flag.
 */
package com.dorritix.acs.common.ui;

import android.view.Window;
import android.view.WindowManager;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;

import java.util.LinkedHashMap;

/**
 * Simple KeepScreenOnManager implementation that reference-counts [enable] calls.
 */
public final class DefaultKeepScreenOnManager implements KeepScreenOnManager {
  public static final KmLog log = KmLogKt.logging("KeepScreenOn");
  /**
   * Holds only windows with a positive count; an entry exists only while its window holds the flag
   * through this manager.
   */
  public final LinkedHashMap<Window, Integer> keepScreenOnCounters = new LinkedHashMap<>();

  @Override 
  public final void disable(Window window) {
    // A window that was never enabled gives -1 here, so it takes the clearing branch and its flag
    // is cleared anyway.
    int count = keepScreenOnCounters.getOrDefault(window, 0) - 1;
    boolean keeping = count > 0;
    KmLog kmLog = log;
    if (KmLogging.INSTANCE.isLoggingDebug()) {
      kmLog.debugApi(kmLog.getTagName(), "Disabling for " + window + ", counter: " + count + ", keeping: " + keeping);
    }
    // Two enables then one disable: the count goes 2 to 1 and the flag stays; a second disable
    // goes 1 to 0, clears the flag and drops the entry.
    if (keeping)
      keepScreenOnCounters.put(window, count);
    else {
      window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      keepScreenOnCounters.remove(window);
    }
  }

  @Override 
  public final void enable(Window window) {
    int count = keepScreenOnCounters.getOrDefault(window, 0) + 1;
    KmLog kmLog = log;
    if (KmLogging.INSTANCE.isLoggingDebug()) {
      kmLog.debugApi(kmLog.getTagName(), "Enabling for " + window + ", counter: " + count + ", keeping: " + true);
    }
    keepScreenOnCounters.put(window, count);
    // The flag is added on every call, not only the first, so it is set again even if something
    // else has cleared it.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
