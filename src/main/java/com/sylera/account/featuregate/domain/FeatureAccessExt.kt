package com.sylera.account.featuregate.domain

import com.dorritix.common.Async
import com.dorritix.common.value
import com.sylera.account.featuregate.domain.model.EntitlementCatalog
import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.featuregate.domain.model.Grant
import com.sylera.account.featuregate.domain.model.UpgradePlanRequirement
import com.sylera.account.model.Account
import com.sylera.account.model.AccountState
import com.sylera.account.model.Feature
import com.sylera.account.model.SubscriptionPlan

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.toPersistentMap

/**
 * Feature access per gated feature from the account and the entitlement catalog: a feature on the
 * account is granted; otherwise the lowest plan the catalog puts it in decides.
 */
fun Async<EntitlementCatalog>.featureGatesFor(accountState: AccountState): PersistentMap<Feature, FeatureAccess> {
                // While the catalog has no value, defaults is empty, so every feature not on the
                // account becomes RequiresUpgrade(Unknown).
                val defaults = value?.tiers ?: emptyMap()
                return Feature.all.associateWith { feature ->
                        if (accountState is Account && accountState.features.contains(feature)) {
                            FeatureAccess.Granted
                        } else {
                            when (defaults[Grant(feature.key)]) {
                                null -> FeatureAccess.RequiresUpgrade(
                                    to = UpgradePlanRequirement.Unknown
                                )

                                // Core-tier features are granted even when the account does not
                                // list them.
                                SubscriptionPlan.Core -> FeatureAccess.Granted
                                SubscriptionPlan.Pro -> FeatureAccess.RequiresUpgrade(
                                    to = UpgradePlanRequirement.Pro
                                )

                                SubscriptionPlan.Ultra -> FeatureAccess.RequiresUpgrade(
                                    to = UpgradePlanRequirement.Ultra
                                )
                            }
                        }
                    }.toPersistentMap()
}
