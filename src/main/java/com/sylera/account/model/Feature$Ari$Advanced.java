/*
 * Singleton feature keyed "ari.advanced", with a 24-hour grace period and no login requirement.
 * Every instance compares equal and shares one fixed hash code, and toString gives only the bare
 * name.
 */
package com.sylera.account.model;

import kotlin.time.Duration;
import kotlin.time.DurationUnit;
import kotlin.time.Instant$Companion;
import kotlin.time.InstantKt;

public final class Feature$Ari$Advanced extends Feature$Ari
{
	public static final Feature$Ari$Advanced INSTANCE;

	public Feature$Ari$Advanced( String key, long gracePeriod, LoginRequirement$None none )
	{
		super( key, gracePeriod, none );
	}

	static
	{
		Instant$Companion companion = Duration.Companion;
		// The 24-hour value is passed through toDuration and stored as a long duration value. For
		// that reason, gracePeriod should not be read as a plain count of hours or milliseconds.
		INSTANCE = new Feature$Ari$Advanced( "ari.advanced", InstantKt.toDuration( 24, DurationUnit.HOURS ), LoginRequirement$None.INSTANCE );
	}

	@Override
	public boolean equals( Object o )
	{
		if ( this == o )
		{
			return true;
		}

		if ( ! ( o instanceof Feature$Ari$Advanced ) )
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode( )
	{
		return -2087700276;
	}

	@Override
	public String toString( )
	{
		return "Advanced";
	}
}
