/*
 * Plans that an upgrade requirement can point to, plus Unknown.
 */
package com.sylera.account.featuregate.domain.model;

public enum UpgradePlanRequirement
{
	Pro,
	Ultra,
	Unknown;
}
