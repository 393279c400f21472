package com.sylera.account.featuregate.data.model

import kotlinx.serialization.Serializable

/**
 * A single tier entry in the catalog.
 */
@Serializable
public data class CatalogTier(
    public val grants: List<String> = emptyList(),
)
