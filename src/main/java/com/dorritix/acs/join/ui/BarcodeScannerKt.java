/*
 * Holds one shared logger, created once when the class initializes.
 */
package com.dorritix.acs.join.ui;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class BarcodeScannerKt {
    public static final KmLog log;

    static {
        log = KmLogKt.logging(null);
    }
}
