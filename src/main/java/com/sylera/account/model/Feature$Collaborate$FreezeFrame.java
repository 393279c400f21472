/*
 * Singleton collaboration feature keyed "d:freeze_frame", with a zero grace period and no login
 * requirement. Every instance compares equal, shares one fixed hash code and prints as its bare
 * name.
 */
package com.sylera.account.model;

import kotlin.time.Duration;
import kotlin.time.Instant$Companion;

public final class Feature$Collaborate$FreezeFrame extends Feature$Collaborate
{
	public static final Feature$Collaborate$FreezeFrame INSTANCE;

	public Feature$Collaborate$FreezeFrame( String key, long gracePeriod, LoginRequirement$None none )
	{
		super( key, gracePeriod, none );
	}

	static
	{
		Instant$Companion companion = Duration.Companion;
		// 0L stands for a zero-length duration in the same long form that the 24-hour feature
		// uses.
		INSTANCE = new Feature$Collaborate$FreezeFrame( "d:freeze_frame", 0L, LoginRequirement$None.INSTANCE );
	}

	@Override
	public boolean equals( Object o )
	{
		if ( this == o )
		{
			return true;
		}

		if ( ! ( o instanceof Feature$Collaborate$FreezeFrame ) )
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode( )
	{
		return -2105490250;
	}

	@Override
	public String toString( )
	{
		return "FreezeFrame";
	}
}
