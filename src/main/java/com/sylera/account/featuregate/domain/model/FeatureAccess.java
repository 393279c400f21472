/*
 * Common type for the result of a feature access check; it declares no methods.
 */
package com.sylera.account.featuregate.domain.model;

public interface FeatureAccess
{
}
