/*
 * Account as seen by feature checks; it exposes only the set of features it holds.
 */
package com.sylera.account.model;

import java.util.Set;

public interface Account
{
	Set<Feature> getFeatures( );
}
