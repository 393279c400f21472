package com.dorritix.acs.addon.model

import com.dorritix.acs.addon.KeyId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response to a register request, carrying the [keyId] (serialized as `kid`).
 */
@Serializable
data class RegisterResponse(
    @SerialName("kid")
    val keyId: KeyId,
)
