/*
 * Access result that names the plan the user must move to. Equality and hash code depend only on
 * that plan.
 */
package com.sylera.account.featuregate.domain.model;

public final class FeatureAccess$RequiresUpgrade implements FeatureAccess
{
	public final UpgradePlanRequirement to;

	public FeatureAccess$RequiresUpgrade( UpgradePlanRequirement to )
	{
		this.to = to;
	}

	@Override
	public boolean equals( Object o )
	{
		if ( this != o )
		{
			if ( o instanceof FeatureAccess$RequiresUpgrade )
			{
				FeatureAccess$RequiresUpgrade upgrade = ( FeatureAccess$RequiresUpgrade ) o;
				// Enum constants are singletons, so comparing them with == is enough here.
				if ( this.to == upgrade.to )
				{
					return true;
				}
			}

			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public int hashCode( )
	{
		// Throws NullPointerException if the object was built with a null plan.
		return this.to.hashCode( );
	}

	@Override
	public String toString( )
	{
		return "RequiresUpgrade(to=" + this.to + ")";
	}
}
