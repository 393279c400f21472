package com.dorritix.acs.call.domain.model

/**
 * Implementers need supply only a display name.
 */
interface CallTarget {

    /** The name shown as the call target in UI views. */
    val displayName: String
}
