@file:OptIn(kotlin.time.ExperimentalTime::class)

package com.sylera.account.model

import kotlin.time.Instant

/** What the account service reports: no account, a device-only account, or a signed-in one. */
public sealed class AccountState {
    public data object NoAccount : AccountState()

    /**
     * Device-only account — no signed-in user.
     */
    public data class DeviceOnly(
        public val deviceAccount: DeviceAccountInfo,
        public override val features: Set<Feature>,
        public val workspace: Workspace?,
        public val validUntil: Instant,
        public val plan: SubscriptionPlan,
        public val entitlements: TokenEntitlements?,
    ) : AccountState(), Account

    /**
     * Full account — signed in. [userAccount] is present.
     */
    public data class Authenticated(
        public val deviceAccount: DeviceAccountInfo,
        public val userAccount: UserAccountInfo,
        public override val features: Set<Feature>,
        public val workspace: Workspace?,
        public val plan: SubscriptionPlan,
        public val validUntil: Instant,
        public val entitlements: TokenEntitlements?,
    ) : AccountState(), Account
}
