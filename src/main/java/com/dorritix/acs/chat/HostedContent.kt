/*
 * Serializable hosted-content entry whose temporaryId is written under the
 * @microsoft.graph.temporaryId JSON key.
 */
package com.dorritix.acs.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HostedContent(
    @SerialName("@microsoft.graph.temporaryId")
    val temporaryId: String,
    val contentBytes: String,
    val contentType: String
) {
    /**
     * Uses id "1" and PNG, matching the hostedContents/1 image reference in Body's no-argument
     * constructor.
     */
    constructor(contentBytes: String) : this("1", contentBytes, "image/png")
}
