package com.dorritix.acs.call.domain.model

import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.model.Feature
import kotlinx.collections.immutable.PersistentMap

/**
 * Updating a persistent map yields a new map, so instances can be shared without copying.
 */
data class FeatureGatesState(
    val gates: PersistentMap<Feature, FeatureAccess>
) {
    /** The thermal camera is a device feature of the advanced plan; a missing gate is not granted. */
    val isThermalCameraEnabled: Boolean get() = gates[Feature.Ari.Advanced] == FeatureAccess.Granted
}
