/*
 * Jumps a lazy grid by about one screen, to the top, or to a given item, without animation. A page
 * is the number of visible items, not rows, so in a multi-column grid the step is that many items.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.lazy.grid.LazyGridState

internal suspend fun scrollUpOnePage(state: LazyGridState) {
    val visibleRowsCount = state.layoutInfo.visibleItemsInfo.size
    val firstVisibleItemIndex = state.firstVisibleItemIndex
    // Calculate the index of the item to scroll to
    val targetIndex = (firstVisibleItemIndex - visibleRowsCount).takeIf { it >= 0 } ?: 0
    state.scrollToItem(targetIndex)
}

internal suspend fun scrollDownOnePage(state: LazyGridState) {
    val visibleRowsCount = state.layoutInfo.visibleItemsInfo.size
    val firstVisibleItemIndex = state.firstVisibleItemIndex
    val totalItems = state.layoutInfo.totalItemsCount

    // Calculate the index of the item to scroll to
    val targetIndex = ((firstVisibleItemIndex + visibleRowsCount).takeIf { it <= totalItems - 1 } ?: totalItems - 1).coerceAtLeast(0)
    state.scrollToItem(targetIndex)
}

internal suspend fun scrollToTop(state: LazyGridState) {
    state.scrollToItem(0)
}

internal fun snapToItemIndex(state: LazyGridState, index: Int) =
    state.requestScrollToItem(index)
