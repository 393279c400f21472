package com.dorritix.common

import kotlinx.serialization.Serializable

/**
 * Float percentage confined to the closed range 0 to 100; both constructors reject values outside
 * it.
 */
@Serializable
class Percentage(@JvmField val value: Float) {
    init {
        // Written as a negated comparison so NaN fails too, because every comparison with NaN is
        // false.
        require(0.0f <= value) { "$value must be positive" }
        require(value <= 100.0f) { "$value must be smaller than 100" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Percentage) {
            return false
        }
        // Float.compare treats -0.0 and 0.0 as different, and -0.0 passes the range check, so it
        // does not equal MIN.
        return value.compareTo(other.value) == 0
    }

    override fun hashCode(): Int = value.hashCode()

    // 42.5 prints as "42.5%", 100 as "100.0%".
    override fun toString(): String = "$value%"

    companion object {
        @JvmField
        val MAX = Percentage(100.0f)
        @JvmField
        val MIN = Percentage(0.0f)
    }
}
