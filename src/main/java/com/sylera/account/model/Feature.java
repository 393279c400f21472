/*
 * Base for features, each identified by a string key and carrying a grace period stored as a long
 * duration value.
 */
package com.sylera.account.model;

import com.dorritix.acs.Routes$Groups$$ExternalSyntheticLambda0;

import kotlin.SynchronizedLazyImpl;

public abstract class Feature
{
	public final String key;
	public final long gracePeriod;

	/**
	 * The login requirement argument is accepted but not stored in any field.
	 */
	public Feature( String key, long gracePeriod, LoginRequirement$None none )
	{
		this.key = key;
		this.gracePeriod = gracePeriod;
	}

	/**
	 * Value built once on first access, under synchronization, by the supplied lambda.
	 */
	public static final SynchronizedLazyImpl all$delegate = new SynchronizedLazyImpl( new Routes$Groups$$ExternalSyntheticLambda0( 7 ) );
}
