package com.dorritix.acs.auth.domain.model

import kotlinx.datetime.Instant

/**
 * What the person needs to sign in on another device: where to go, the code to enter, the
 * identity platform's message, and when the code expires.
 */
data class DeviceCodeFlowInfo(
    val verificationUri: String,
    val userCode: String,
    val message: String,
    val sessionExpirationDate: Instant,
)
