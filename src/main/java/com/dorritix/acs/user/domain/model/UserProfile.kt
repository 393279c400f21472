/*
 * Immutable user profile whose domain is derived from the email.
 */
package com.dorritix.acs.user.domain.model

import androidx.compose.runtime.Immutable
import com.dorritix.acs.contacts.domain.model.ImageSource

@Immutable
data class UserProfile(
    val email: String,
    val displayName: String,
    val profilePhoto: ImageSource.Binary?,
){
    val domain: String = email.split("@").lastOrNull() ?: ""
}
