/*
 * Singleton collaboration feature keyed "d:screen_share", with a zero grace period and no login
 * requirement. Every instance compares equal, shares one fixed hash code and prints as its bare
 * name.
 */
package com.sylera.account.model;

import kotlin.time.Duration;
import kotlin.time.Instant$Companion;

public final class Feature$Collaborate$ScreenShare extends Feature$Collaborate
{
	public static final Feature$Collaborate$ScreenShare INSTANCE;

	public Feature$Collaborate$ScreenShare( String key, long gracePeriod, LoginRequirement$None none )
	{
		super( key, gracePeriod, none );
	}

	static
	{
		Instant$Companion companion = Duration.Companion;
		// 0L stands for a zero-length duration in the same long form that toDuration produces.
		INSTANCE = new Feature$Collaborate$ScreenShare( "d:screen_share", 0L, LoginRequirement$None.INSTANCE );
	}

	@Override
	public boolean equals( Object o )
	{
		if ( this == o )
		{
			return true;
		}

		if ( ! ( o instanceof Feature$Collaborate$ScreenShare ) )
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode( )
	{
		return 41239155;
	}

	@Override
	public String toString( )
	{
		return "ScreenShare";
	}
}
