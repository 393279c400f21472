/*
 * Inline value class wrapping a member id string that must not be blank.
 */
package com.dorritix.acs.groups.model

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class MemberId(
    val value: String
) {
    init {
        // Empty or whitespace-only ids throw IllegalArgumentException.
        require(value.isNotBlank()) { "Member id cannot be blank" }
    }
}
