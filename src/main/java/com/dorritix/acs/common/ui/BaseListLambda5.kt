/*
 * Pages the grid in a coroutine: classId 0 scrolls up one page and any other id scrolls down. The
 * lambda returns true at once, before the scroll has run.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.lazy.grid.LazyGridState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BaseListLambda5(
    private val state: LazyGridState,
    private val scope: CoroutineScope,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (classId) {
            0 ->
                scope.launch {
                    scrollUpOnePage(state)
                }
            else ->
                scope.launch {
                    scrollDownOnePage(state)
                }
        }
        return true
    }
}
