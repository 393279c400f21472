/*
 * Serializable list of entitlement keys plus an expiry value in epoch seconds.
 */
package com.sylera.account.bridge

import kotlinx.serialization.Serializable

@Serializable
data class EntitlementsSerializable(
    val keys: List<String>,
    val expiresAtEpochSeconds: Long,
)
