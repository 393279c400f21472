/*
 * Answers two grid-state queries: classId 0 tells whether the grid cannot scroll back, meaning it
 * is at the top; any other id lists the offset, size and index of each visible item.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.lazy.grid.LazyGridState

internal class BaseListLambda0(
    private val state: LazyGridState,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
        0 -> !state.canScrollBackward
        else -> state.layoutInfo.visibleItemsInfo.map { itemInfo ->
            GridVisibleItemTrackInfo(
                itemInfo.offset,
                itemInfo.size,
                itemInfo.index,
            )
        }
    }
}
