package com.dorritix.acs.groups.model

import kotlinx.serialization.Serializable

/**
 * Value class for ACS group identifier type, represented as a bare string in JSON.
 */
@Serializable
@JvmInline
value class GroupId(
    val value: String
) {
    init {
        // Whitespace-only strings count as blank too, so "  " never becomes a GroupId.
        require(value.isNotBlank()) { "Group id cannot be blank" }
    }
}
