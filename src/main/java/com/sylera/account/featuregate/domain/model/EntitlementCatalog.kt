package com.sylera.account.featuregate.domain.model

import com.sylera.account.model.SubscriptionPlan

/**
 * Entitlement catalog: the lowest plan that includes each grant.
 */
data class EntitlementCatalog(
    val tiers: Map<Grant, SubscriptionPlan>,
)
