package com.dorritix.acs.common.ui

import androidx.compose.foundation.lazy.grid.LazyGridState

/**
 * Focus moves only after the animation finishes; cancelling mid-scroll leaves focus unchanged.
 */
internal suspend fun scrollToItemAndFocus(state: LazyGridState, nextIndex: Int, setFocusedItemIndex: (Int?) -> Unit) {
    state.animateScrollToItem(nextIndex)
    setFocusedItemIndex(nextIndex)
}

/**
 * Whether the item at [index] is at least partly laid out in the viewport.
 */
internal fun LazyGridState.isItemVisible(index: Int): Boolean =
    layoutInfo.visibleItemsInfo.any { it.index == index }

/**
 * When the focused item has scrolled out of view, moves focus to the first visible item and
 * returns true, so the key that found it does not move focus further. Otherwise returns false.
 * Whether it shows is read from [state]'s layout, which [visibleIndices] follow a frame later.
 */
internal fun tryRecoverFocusIfNotVisible(
    state: LazyGridState,
    focusedItemIndex: Int?,
    setFocusedItemIndex: (Int?) -> Unit,
    visibleIndices: List<Int>,
): Boolean {
    if (focusedItemIndex == null || visibleIndices.isEmpty() || state.isItemVisible(focusedItemIndex)) return false
    setFocusedItemIndex(visibleIndices.first())
    return true
}
