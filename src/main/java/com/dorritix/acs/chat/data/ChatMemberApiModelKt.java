/*
 * Holds one static logger, created once when the class loads.
 */
package com.dorritix.acs.chat.data;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class ChatMemberApiModelKt {
    public static final KmLog log = KmLogKt.logging(null);
}
