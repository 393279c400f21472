package com.sylera.account.featuregate.domain.model

import com.sylera.account.featuregate.data.model.CatalogTier

/**
 * Entitlement catalog: the known tiers, keyed by tier id.
 */
internal data class EntitlementCatalog(
    val tiers: Map<String, CatalogTier>,
)
