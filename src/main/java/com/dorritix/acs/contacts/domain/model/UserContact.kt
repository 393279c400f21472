/*
 * A callable contact holding id, display name, email and user type.
 */
package com.dorritix.acs.contacts.domain.model

import com.dorritix.acs.call.domain.model.CallTarget

data class UserContact(
    override val id: String,
    val email: String,
    override val displayName: String,
    val userType: UserType
) : AzureObject,
    CallTarget
