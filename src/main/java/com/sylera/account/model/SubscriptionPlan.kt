package com.sylera.account.model

/** Subscription plans from lowest to highest; the order is what plans compare by. */
enum class SubscriptionPlan {
    Core,
    Pro,
    Ultra;

    companion object {
        /** The plan named [value], ignoring case, or null for an unknown name. */
        fun fromString(value: String): SubscriptionPlan? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
