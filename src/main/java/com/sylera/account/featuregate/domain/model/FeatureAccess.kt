package com.sylera.account.featuregate.domain.model

/**
 * Result of a feature check: Granted, or RequiresUpgrade naming the plan needed.
 */
sealed interface FeatureAccess {
    data object Granted : FeatureAccess

    // Enum constants compare by identity, so two results are equal when they name the same plan.
    data class RequiresUpgrade(val to: UpgradePlanRequirement) : FeatureAccess
}
