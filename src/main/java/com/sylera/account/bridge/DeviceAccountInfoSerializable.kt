/*
 * Serializable device id and name carried in bridge account payloads.
 */
package com.sylera.account.bridge

import kotlinx.serialization.Serializable

@Serializable
data class DeviceAccountInfoSerializable(
    val id: String,
    val name: String,
)
