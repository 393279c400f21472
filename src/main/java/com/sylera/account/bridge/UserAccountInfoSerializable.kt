/*
 * Serializable user account record whose email and avatarUrl become null when decoded input omits
 * them.
 */
package com.sylera.account.bridge

import kotlinx.serialization.Serializable

@Serializable
data class UserAccountInfoSerializable(
    val id: String,
    val name: String,
    val email: String? = null,
    val avatarUrl: String? = null,
)
