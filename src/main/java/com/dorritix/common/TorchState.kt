/*
 * Torch on, off or unavailable; kotlinx.serialization encodes each by name.
 */
package com.dorritix.common

import kotlinx.serialization.Serializable

@Serializable
enum class TorchState {
    ON,
    OFF,
    NOT_SUPPORTED,
}
