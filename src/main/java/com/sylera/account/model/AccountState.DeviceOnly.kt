package com.sylera.account.model

import kotlin.time.Instant

/**
 * Device-only account — no signed-in user.
 */
public data class DeviceOnly(
    public val deviceAccount: DeviceAccountInfo,
    public override val features: Set<String>,
    public val workspace: Workspace?,
    public val validUntil: Instant,
    public val plan: SubscriptionPlan,
    public val entitlements: TokenEntitlements?,
) : AccountState(), Account
