/*
 * Implements a function object whose behavior depends on kind. The state's contents must match the
 * kind: a Dp for kind 0, anything for the other kinds. Kind 1 wraps the magnifier and builds a
 * kind-2 instance over the same density and state. As a result, the magnifier's size reports
 * overwrite that shared state with an IntSize.
 */
package com.dorritix.acs.call.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.magnifier
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize

/**
 * Function over a [Density] and a state; [kind] selects what it does:
 * 0 keeps the widest measured width as [Dp], 1 builds a magnifier modifier,
 * any other value stores a [DpSize] as whole pixels.
 */
internal class DensityStateFunction(
    private val density: Density,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any {
    @OptIn(ExperimentalFoundationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val width = with(density) { (p1 as IntSize).width.toDp() }
                // The cast needs the state to already hold a Dp. The width only replaces it when
                // strictly greater, so measurements of 120dp and then 100dp leave 120dp stored.
                if (width > (state.value as Dp)) {
                    state.value = width
                }
                return Unit
            }

            1 -> {
                val sourceCenter = p1 as () -> Offset
                // The updater shares this instance's density and state, so each size the magnifier
                // reports lands in the same state the caller holds.
                val sizeUpdater = DensityStateFunction(density, state, 2)
                return Modifier.magnifier(
                    sourceCenter = { sourceCenter() },
                    onSizeChanged = { size -> sizeUpdater(size) },
                )
            }

            else -> {
                val size = p1 as DpSize
                state.value = with(density) {
                    // Each dimension is rounded to whole pixels separately. For example, at
                    // density 2.0 a DpSize(10.3dp, 5dp) becomes IntSize(21, 10).
                    IntSize(size.width.roundToPx(), size.height.roundToPx())
                }
                return Unit
            }
        }
    }
}
