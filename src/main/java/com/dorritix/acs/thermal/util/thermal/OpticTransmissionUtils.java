/*
 * Only holds one static logger, created once when the class is loaded.
 */
package com.dorritix.acs.thermal.util.thermal;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class OpticTransmissionUtils {
    public static final KmLog log = KmLogKt.logging(null);
}
