package com.dorritix.acs.auth.domain.model

import kotlin.time.Duration.Companion.minutes
import kotlinx.datetime.Instant

/**
 * Holds a token with its expiry; tenantId may be null, and refreshToken defaults to null.
 */
data class OAuthToken(
    /**
     * The raw OAuth token
     */
    val token: String,
    /**
     * The tenant ID of the token
     */
    val tenantId: String?,

    /**
     * The scope of the token
     */
    val grantedScopes: List<String>,

    /**
     * The expiry date of the token
     */
    val expiresOn: Instant,

    /**
     * The refresh token of the token.
     */
    val refreshToken: String? = null,
)

/** A token is refreshed once its expiry is this close. */
val forceTokenRefreshWindow = 1.minutes
