package com.sylera.account.model

import kotlin.time.Instant

/**
 * Full account — signed in. [userAccount] is present.
 */
public data class Authenticated(
    public val deviceAccount: DeviceAccountInfo,
    public val userAccount: UserAccountInfo,
    public override val features: Set<String>,
    public val workspace: Workspace?,
    public val plan: SubscriptionPlan,
    public val validUntil: Instant,
    public val entitlements: TokenEntitlements?,
) : AccountState(), Account
