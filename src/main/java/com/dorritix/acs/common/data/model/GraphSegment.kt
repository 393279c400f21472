/*
 * Models path segments as a closed set whose value gives the segment text; fixed segments are
 * singletons, and Id carries a string supplied by the caller.
 */
package com.dorritix.acs.common.data.model

sealed interface GraphSegment {
    val value: String

    data object Me : GraphSegment { override val value = "me" }
    data object Groups : GraphSegment { override val value = "groups" }
    data object Users : GraphSegment { override val value = "users" }
    data object People : GraphSegment { override val value = "people" }
    data object TransitiveMemberOf : GraphSegment { override val value = "transitiveMemberOf" }
    data object MicrosoftGraphGroup : GraphSegment { override val value = "microsoft.graph.group" } //odata.type segment
    data object Members : GraphSegment { override val value = "members" }
    /**
     * Unlike the singletons, value is the given id unchanged, so two Id segments are equal only
     * when their strings match.
     */
    data class Id(val id: String) : GraphSegment {
        override val value: String = id
    }
}
