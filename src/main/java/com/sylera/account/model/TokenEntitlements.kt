@file:OptIn(kotlin.time.ExperimentalTime::class)

package com.sylera.account.model

import kotlin.time.Instant

/** Entitlement keys granted by the token, together with their expiry. */
public data class TokenEntitlements(public val keys: Set<String>, public val expiry: Instant)
