package com.dorritix.acs.chat

import kotlinx.serialization.Serializable

/**
 * The no-argument form only renders when hostedContents holds an entry with temporaryId 1.
 */
@Serializable
data class Body(
    val contentType: String,
    val content: String
) {
    // HTML body that embeds the first hosted content as an image
    constructor() : this("html", "<img src=\"../hostedContents/1/\$value\">")
}
