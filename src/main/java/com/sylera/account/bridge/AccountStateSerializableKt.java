/*
 * Holds one shared logger tagged "AccountStateSerializable", created when the class is
 * initialized.
 */
package com.sylera.account.bridge;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class AccountStateSerializableKt
{
	public static final KmLog log = KmLogKt.logging( "AccountStateSerializable" );
}
