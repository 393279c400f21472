/*
 * Stores every argument of BundleKt.BaseList and replays the call when invoked with a composer, so
 * BaseList can be recomposed later from this lambda. The second invoke argument is ignored.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.core.os.BundleKt

import kotlin.Unit

internal class BaseListLambda4(
    private val items: List<*>,
    private val onItemSelected: (Any?) -> Unit,
    private val index: Int,
    private val gridState: LazyGridState,
    private val focusedItemIndex: Int?,
    private val setFocusedItemIndex: (Int?) -> Unit,
    private val outsideFocusLeft: FocusRequester,
    private val outsideFocusRight: FocusRequester,
    private val focusRequester2: FocusRequester,
    private val focusRequester3: FocusRequester,
    private val enabled: Boolean,
    private val content: ComposableLambdaImpl,
    // Not read: the flags passed on to BaseList are fixed.
    changed: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(
        composer: Any?,
        p2: Any?,
    ) {
        // The first argument must be a ComposerImpl, or the cast throws. The changed flags are
        // always recomputed from the same constant, not from the stored changed value.
        BundleKt.BaseList(
            items,
            onItemSelected,
            index,
            gridState,
            focusedItemIndex,
            setFocusedItemIndex,
            outsideFocusLeft,
            outsideFocusRight,
            focusRequester2,
            focusRequester3,
            enabled,
            content,
            composer as ComposerImpl,
            Updater.updateChangedFlags(115_015_681),
        )
    }
}
