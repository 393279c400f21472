/*
 * Moves focus through a lazy grid with the Forward and Backward device buttons, one item per
 * key-down, and hands focus to a requester outside the grid past either end. The caller owns the
 * focus state: the handler reads the focusedItemIndex it was built with and reports changes only
 * through setFocusedItemIndex, so it needs rebuilding whenever that index changes. A target
 * already on screen is focused at once. Otherwise the grid scrolls in a coroutine and focus
 * follows when the scroll ends.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

import com.dorritix.common.DeviceButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BaseListKeyHandler(
    private val gridState: LazyGridState,
    private val focusedItemIndex: Int?,
    private val setFocusedItemIndex: (Int?) -> Unit,
    private val visibleIndices: SnapshotStateList<Int>,
    private val items: List<*>,
    private val scope: CoroutineScope,
    private val outsideFocusRight: FocusRequester,
    private val outsideFocusLeft: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // The native key code is mapped to a DeviceButton, so the branches below compare
        // DeviceButton values, not Compose keys.
        val deviceButton = DeviceButton.from(Key(keyEvent.nativeKeyEvent.keyCode))
        var handled = false

        if (keyEvent.type == KeyEventType.KeyDown && deviceButton == DeviceButton.Forward) {
            // Recovery runs first: when the focused item has scrolled away, this press only
            // refocuses the first visible item.
            if (tryRecoverFocusIfNotVisible(
                    gridState,
                    focusedItemIndex,
                    setFocusedItemIndex,
                    visibleIndices,
                )
            ) {
                return true
            }
            // A null focus counts as index 0, so with nothing focused and 3 items the first
            // Forward goes to index 1.
            val nextIndex = (focusedItemIndex ?: 0) + 1
            handled = true

            when {
                nextIndex < items.size -> {
                    // The key counts as handled at once, even when focus is set only after the
                    // animated scroll ends.
                    if (gridState.isItemVisible(nextIndex)) setFocusedItemIndex(nextIndex) else scope.launch {
                        scrollToItemAndFocus(gridState, nextIndex, setFocusedItemIndex)
                    }
                }
                else -> {
                    // Past the last item the grid drops its own focus before outsideFocusRight
                    // takes it.
                    setFocusedItemIndex(null)
                    outsideFocusRight.requestFocus()
                }
            }
        } else if (keyEvent.type == KeyEventType.KeyDown && deviceButton == DeviceButton.Backward) {
            if (tryRecoverFocusIfNotVisible(
                    gridState,
                    focusedItemIndex,
                    setFocusedItemIndex,
                    visibleIndices,
                )
            ) {
                return true
            }
            // With null focus this gives -1, so Backward leaves the grid straight for
            // outsideFocusLeft.
            val nextIndex = (focusedItemIndex ?: 0) - 1
            handled = true

            when {
                nextIndex >= 0 -> {
                    if (gridState.isItemVisible(nextIndex)) {
                        setFocusedItemIndex(nextIndex)
                    } else {
                        scope.launch {
                            scrollToItemAndFocus(gridState, nextIndex, setFocusedItemIndex)
                        }
                    }
                }
                else -> {
                    setFocusedItemIndex(null)
                    outsideFocusLeft.requestFocus()
                }
            }
        }

        // Key-ups and all other buttons return false, so other handlers still receive them.
        return handled
    }
}
