/*
 * Holds one page of items together with a total count, and compares pages by both fields.
 */
package com.dorritix.acs.common.domain

class Page<out T>(
    val totalItemsCount: Int,
    val items: List<T>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Page<*>) return false
        if (items != other.items) return false
        return totalItemsCount == other.totalItemsCount
    }

    /**
     * Uses both fields that equals compares, so pages that are equal also hash alike.
     */
    override fun hashCode(): Int = totalItemsCount.hashCode() + items.hashCode() * 31

    override fun toString(): String = "Page(items=$items, totalItemsCount=$totalItemsCount)"
}
