/*
 * Wraps an optional account, which decodes to null when the key is missing or null.
 */
package com.sylera.account.bridge

import kotlinx.serialization.Serializable

@Serializable
data class AccountStateSerializable(
    val account: AccountSerializable? = null,
)
