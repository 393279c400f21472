package com.dorritix.acs.user.data

import kotlinx.serialization.Serializable

/**
 * Represents the structure of the user profile data as returned by the MSAL (Microsoft Authentication Library)
 * Graph API endpoint.
 *
 * This class is specifically designed to match the JSON response format from the MSAL /me endpoint,
 * which includes basic profile information for the authenticated user.
 *
 * @property id The unique identifier for the user
 * @property mail The user's primary email address
 * @property displayName The user's display name as set in their profile
 * @property userPrincipalName The user's principal name, typically in email format
 * @property givenName The user's first name, may be null if not set
 */
@Serializable
data class MsalUserProfile(
    val id: String,
    val mail: String?,
    val displayName: String,
    val userPrincipalName: String,
    val givenName: String?
)
