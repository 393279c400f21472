package com.dorritix.acs.common.ui

import androidx.compose.foundation.lazy.grid.LazyGridState

/**
 * Focus moves only after the animation finishes; cancelling mid-scroll leaves focus unchanged.
 */
internal suspend fun scrollToItemAndFocus(state: LazyGridState, nextIndex: Int, setFocusedItemIndex: (Int?) -> Unit) {
    state.animateScrollToItem(nextIndex)
    setFocusedItemIndex(nextIndex)
}
