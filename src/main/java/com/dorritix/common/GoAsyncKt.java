/*
 * Holds a single static KmLog logger for this package.
 */
package com.dorritix.common;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class GoAsyncKt {
    public static final KmLog log = KmLogKt.logging(null);
}
