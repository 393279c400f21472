package com.dorritix.acs.call.domain.model

import kotlinx.collections.immutable.PersistentMap

/**
 * Updating a persistent map yields a new map, so instances can be shared without copying.
 */
data class FeatureGatesState(
    val gates: PersistentMap<Any?, Any?>
)
