/*
 * Serializable member record whose id fulfils the AzureObject contract.
 */
package com.dorritix.acs.groups.model

import com.dorritix.acs.contacts.domain.model.AzureObject
import kotlinx.serialization.Serializable

/**
 * userType defaults to null, so input lacking that field still decodes.
 */
@Serializable
data class GroupMember(
    override val id: String,
    val displayName: String,
    val userPrincipalName: String,
    val userType: String? = null
) : AzureObject
