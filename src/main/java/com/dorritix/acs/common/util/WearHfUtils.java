/*
 * Holds one shared logger, created once at class initialization.
 */
package com.dorritix.acs.common.util;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class WearHfUtils {

    public static final KmLog log;

    static {
        log = KmLogKt.logging(null);
    }
}
