/*
 * Abstract Binder base that implements the bridge interface and adds only one static int, set to
 * zero.
 */
package com.sylera.account.bridge;

import android.os.Binder;

public abstract class IAccountStateBridge$Stub extends Binder implements IAccountStateBridge
{
	public static final int $r8$clinit;

	static
	{
		$r8$clinit = 0;
	}
}
