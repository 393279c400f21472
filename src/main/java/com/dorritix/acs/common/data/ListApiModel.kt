/*
 * Holds one page of an OData list response: its items, the next page's link and the total count.
 */
package com.dorritix.acs.common.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When the JSON lacks those keys, nextLink decodes as null and totalCount as 0.
 */
@Serializable
/**
 * Model representing List API payloads.
 */
data class ListApiModel<T>(
    val value: List<T>, 
    @SerialName("@odata.nextLink") val nextLink: String? = null, 
    @SerialName("@odata.count") val totalCount: Int = 0
)
