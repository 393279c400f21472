/*
 * Stateless singleton for a granted access result. Every instance compares equal and returns the
 * same fixed hash code.
 */
package com.sylera.account.featuregate.domain.model;

public final class FeatureAccess$Granted implements FeatureAccess
{
	public static final FeatureAccess$Granted INSTANCE = new FeatureAccess$Granted( );

	@Override
	public boolean equals( Object o )
	{
		if ( this == o )
		{
			return true;
		}

		if ( ! (o instanceof FeatureAccess$Granted) )
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode( )
	{
		return -938916868;
	}

	@Override
	public String toString( )
	{
		return "Granted";
	}
}
