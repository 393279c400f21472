/*
 * Serializable record of one organization user; a missing userType decodes as null.
 */
package com.dorritix.acs.contacts.data

import kotlinx.serialization.Serializable

@Serializable
data class OrganizationUserApiModel(
    val id: String,
    val displayName: String,
    val userPrincipalName: String,
    val userType: String? = null
)
