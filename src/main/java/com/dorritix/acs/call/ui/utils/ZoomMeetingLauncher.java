/*
 * Holds only a shared KmLog logger, created by KmLogKt.logging with a null argument.
 */
package com.dorritix.acs.call.ui.utils;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class ZoomMeetingLauncher {
    public static final KmLog log = KmLogKt.logging(null);
}
