/*
 * Holds one shared logger tagged "Feature", created when the class is initialized.
 */
package com.sylera.account.model;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

public abstract class FeatureKt
{
	public static final KmLog log = KmLogKt.logging( "Feature" );
}
