/*
 * Serializable record pairing a group's id with its display name.
 */
package com.dorritix.acs.groups.model

import kotlinx.serialization.Serializable

@Serializable
data class Group(
    val id: String,
    val displayName: String
)
