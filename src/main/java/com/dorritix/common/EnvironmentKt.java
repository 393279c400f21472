/*
 * Holds the logger Environment uses to report the detected device type.
 */
package com.dorritix.common;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class EnvironmentKt {
    public static final KmLog log = KmLogKt.logging(null);
}
