/*
 * Only holds a static logger that is created once for the class.
 */
package com.dorritix.acs.thermal.util.thermal;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class EmissivityUtils {
    public static final KmLog log = KmLogKt.logging(null);
}
