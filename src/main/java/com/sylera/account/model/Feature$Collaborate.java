/*
 * Common base for collaboration features; it only forwards the key, grace period and login
 * requirement.
 */
package com.sylera.account.model;

public abstract class Feature$Collaborate extends Feature
{
	public Feature$Collaborate( String key, long gracePeriod, LoginRequirement$None none )
	{
		super( key, gracePeriod, none );
	}
}
