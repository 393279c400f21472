/*
 * Value wrapper around a single string; two grants are equal exactly when their strings are equal.
 */
package com.sylera.account.featuregate.domain.model;

public final class Grant
{
	public final String value;

	public Grant( String value )
	{
		this.value = value;
	}

	@Override
	public boolean equals( Object o )
	{
		if ( o instanceof Grant )
		{
			String otherValue = ( ( Grant ) o ).value;
			// A null value throws here instead of comparing, and hashCode behaves the same way.
			return this.value.equals( otherValue );
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode( )
	{
		return this.value.hashCode( );
	}

	@Override
	public String toString( )
	{
		return "Grant(value=" + this.value + ")";
	}
}
