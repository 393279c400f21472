/*
 * Serializable message payload pairing a Body with the hosted content it references.
 */
package com.dorritix.acs.chat

import kotlinx.serialization.Serializable

@Serializable
data class RequestBody(
    val body: Body,
    val hostedContents: List<HostedContent>
)
