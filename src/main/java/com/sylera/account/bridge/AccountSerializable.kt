/*
 * Holds one decoded bridge account; device, validUntilEpochSeconds and plan must be present, while
 * other fields fall back to null or an empty list.
 */
package com.sylera.account.bridge

import kotlinx.serialization.Serializable

@Serializable
data class AccountSerializable(
    val device: DeviceAccountInfoSerializable,
    val user: UserAccountInfoSerializable? = null,
    val featureKeys: List<String> = emptyList(),
    val entitlements: EntitlementsSerializable? = null,
    val workspace: WorkspaceSerializable? = null,
    val validUntilEpochSeconds: Long,
    val plan: String,
)
