/*
 * Holds a user id and token, serializable with kotlinx.serialization.
 */
package com.dorritix.acs.auth.data

import kotlinx.serialization.Serializable

@Serializable
data class DorriTixTokenResponse(
    val userId: String,
    val token: String
)
