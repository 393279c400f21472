/*
 * Lookup table that turns a plan's position in SubscriptionPlan into a case number from 1 to 3,
 * for use by a switch over plans.
 */
package com.sylera.account.featuregate.domain;

import com.sylera.account.model.SubscriptionPlan;

// Maps SubscriptionPlan ordinals to switch case labels
public abstract class FeatureAccessExtKt$WhenMappings
{
	public static final int[] $EnumSwitchMapping$0;

	static
	{
		// The array is sized from the enum's value count, so any position past the first three
		// keeps the default 0.
		int[] mapping = new int[SubscriptionPlan.values( ).length];
		try
		{
			mapping[0] = 1;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			mapping[1] = 2;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			mapping[2] = 3;
		}
		catch ( NoSuchFieldError e )
		{
		}
		$EnumSwitchMapping$0 = mapping;
	}
}
