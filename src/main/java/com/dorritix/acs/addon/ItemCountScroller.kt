/*
 * Scrolls a lazy grid to an index, choosing jump or animation by list size, and then records that
 * index in the caller's state.
 */
package com.dorritix.acs.addon

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import com.dorritix.common.Async
import com.dorritix.common.value

suspend fun scrollToIndex(
    items: Async<List<*>>,
    state: LazyGridState,
    index: Int,
    currentItemIndex: MutableState<Int>
) {
    // A null value counts as zero items and so animates. For example, 50 items animate and 51
    // jump.
    val itemCount = items.value?.size ?: 0
    // Jump without animation when the list has more than 50 items
    if (itemCount > 50) {
        state.scrollToItem(index)
    } else {
        state.animateScrollToItem(index)
    }
    // Set only after the scroll returns.
    currentItemIndex.value = index
}
