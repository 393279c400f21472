/*
 * Serializable workspace record with a required id; name becomes null when decoded input omits it.
 */
package com.sylera.account.bridge

import kotlinx.serialization.Serializable

@Serializable
data class WorkspaceSerializable(
    val id: String,
    val name: String? = null,
)
