/*
 * Each secondary constructor packs its arguments into the five slots, and the matching branch
 * casts them back. The slot order differs from the parameter order, so a slot mix-up surfaces only
 * as a ClassCastException inside invoke. Branch 0 appends a run of items to a lazy grid's interval
 * list, 1 folds pending scroll deltas into shared refs, 2 draws a text cursor over content, 3
 * fills an input method request, 4 adds a navigation entry with the entries it restores, and any
 * other id launches a coroutine with a boolean.
 */
package com.dorritix.acs.common.ui

import android.content.Context
import android.os.Bundle

import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.isLowScrollingDelta
import androidx.compose.foundation.internal.throwIllegalArgumentException
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.`LazyGridScope$items$1`
import androidx.compose.foundation.lazy.layout.IntervalList
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextLayoutResultProxy
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.`LifecycleEffectKt$$ExternalSyntheticLambda1`
import androidx.media3.common.util.ListenerSet
import androidx.navigation.NavBackStackEntry
import androidx.navigation.internal.NavControllerImpl

import coil3.ImageLoader

import com.dorritix.acs.`NavigationKt$$ExternalSyntheticLambda4`
import com.dorritix.acs.call.domain.`GetCommunicationTokenUseCase$execute$2$2`
import com.dorritix.acs.call.feature.ThermalCameraFeature
import com.dorritix.acs.call.ui.callscreenstate.InCall

import db.call.`CallHistoryQueries$$ExternalSyntheticLambda0`

import kotlin.jvm.internal.Ref
import kotlin.math.floor
import kotlin.math.round

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.launch

// Several small lambdas share this class; classId selects the body that runs.
internal class BaseListLambda3(
    private val slot0: Any?,
    private val slot4: Any?,
    private val slot1: Any?,
    private val slot2: Any?,
    private val slot3: Any?,
    private val classId: Int,
) : (Any?) -> Any? {
    /**
     * Slots: value→slot0, adapter→slot4, onImeActionPerformed→slot1, options→slot2,
     * onEditCommand→slot3, read back by branch 3; changing one side means changing the other.
     */
    constructor(
        value: TextFieldValue,
        adapter: AndroidLegacyPlatformTextInputServiceAdapter,
        options: ImeOptions,
        onEditCommand: `LifecycleEffectKt$$ExternalSyntheticLambda1`,
        onImeActionPerformed: Function1<*, *>,
    ) : this(value, adapter, onImeActionPerformed, options, onEditCommand, 3)

    /**
     * Slots: items→slot0, extraItems→slot4, itemKey→slot1, itemContent→slot2, stateList→slot3,
     * read back by branch 0. Branches 1, 2, 4 and the default have no secondary constructor and
     * rely on the primary one's slot order.
     */
    constructor(
        items: List<*>,
        itemKey: Function1<*, *>,
        itemContent: ComposableLambdaImpl,
        stateList: SnapshotStateList<*>,
        extraItems: List<*>,
    ) : this(items, extraItems, itemKey, itemContent, stateList, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> {
            val items = slot0 as List<*>
            val itemKey = slot1 as Function1<*, *>
            val itemContent = slot2 as ComposableLambdaImpl
            val stateList = slot3 as SnapshotStateList<*>
            val extraItems = slot4 as List<*>
            val content = p1 as LazyGridIntervalContent
            val size = items.size
            val keyLambda = `CallHistoryQueries$$ExternalSyntheticLambda0`(4, itemKey, items)
            val itemLambda = `NavigationKt$$ExternalSyntheticLambda4`(itemContent, items, stateList, extraItems, 1)
            val composableItem = ComposableLambdaImpl(-752269889, itemLambda, true)
            val intervals = content.intervals
            // gridInterval bundles the key lambda, the default span, the item type and the
            // composable item into one entry for the whole run of items.
            val gridInterval = ImageLoader.Builder(
                keyLambda,
                LazyGridIntervalContent.DefaultSpan,
                `LazyGridScope$items$1`.INSTANCE,
                composableItem,
            )
            if (size < 0) {
                throwIllegalArgumentException("size should be >=0")
            }
            // intervals.code is the running item total and becomes the new interval's start. With
            // code 10 and 5 items, the interval starts at 10 and code becomes 15. An empty list
            // adds no interval.
            if (size != 0) {
                val interval = IntervalList.Interval(intervals.code, size, gridInterval)
                intervals.code += size
                (intervals.protocol as MutableVector<IntervalList.Interval<*>>).add(interval)
            }
            Unit
        }
        1 -> {
            val listenerSet = slot0 as ListenerSet<*>
            val accumulatedDelta = slot4 as Ref.ObjectRef<MouseWheelScrollingLogic.MouseWheelScrollDelta>
            val axisDelta = slot1 as Ref.FloatRef
            val scrollingLogic = slot2 as ScrollingLogic
            val notLowDelta = slot3 as Ref.BooleanRef
            val consumed = p1 as Float
            // When sumOrNull returns null, none of the refs change and the branch returns false.
            val scrollDelta = ListenerSet.sumOrNull(listenerSet.flushingEvents as BufferedChannel<*>)
            if (scrollDelta != null) {
                listenerSet.trackVelocity(scrollDelta)
                // The total lives in the shared ref, so each call adds to the sum left by earlier
                // calls.
                val total = accumulatedDelta.element.plus(scrollDelta)
                accumulatedDelta.element = total
                axisDelta.element = scrollingLogic.toSingleAxisDeltaFromAngle(scrollingLogic.reverseIfNeeded(total.value))
                // The flag looks at what remains after subtracting the consumed amount, not at the
                // raw axis delta.
                notLowDelta.element = !isLowScrollingDelta(axisDelta.element - consumed)
            }
            scrollDelta != null
        }
        2 -> {
            val cursorAnimation = slot0 as CursorAnimationState
            val offsetMapping = slot4 as OffsetMapping
            val value = slot1 as TextFieldValue
            val textFieldState = slot2 as LegacyTextFieldState
            val cursorBrush = slot3 as SolidColor
            val drawScope = p1 as LayoutNodeDrawScope
            // Content is drawn first, so the cursor line paints over the text.
            drawScope.drawContent()
            val cursorAlpha = cursorAnimation.cursorAlpha
            // At zero alpha, the blink's off phase, no line is drawn at all.
            if (cursorAlpha != 0.0f) {
                // The selection start is an offset in the original text, but the layout holds
                // transformed text, so it goes through offsetMapping first.
                val transformedOffset = offsetMapping.originalToTransformed(value.selection.start)
                val layoutResult: TextLayoutResultProxy? = textFieldState.layoutResult
                val cursorRect: Rect = if (layoutResult != null) {
                    layoutResult.value.getCursorRect(transformedOffset)
                } else {
                    // With no layout yet the cursor rect is empty at the origin, giving a
                    // zero-length line there.
                    Rect(0.0f, 0.0f, 0.0f, 0.0f)
                }
                // On a density of 2.625, 2.dp is 5.25 px, which floors to 5. On very low densities
                // the width is raised to at least 1 px.
                var cursorWidth = floor(with(drawScope) { 2.dp.toPx() })
                if (cursorWidth < 1.0f) {
                    cursorWidth = 1.0f
                }
                val halfWidth = cursorWidth / 2.0f
                // Keep the whole cursor stroke inside the drawing area
                var cursorX = cursorRect.left + halfWidth
                val maxX = drawScope.size.width - halfWidth
                if (cursorX > maxX) {
                    cursorX = maxX
                }
                // When the drawing area is narrower than the cursor, maxX falls below halfWidth
                // and this clamp wins. Otherwise, with width 100, left 99 and halfWidth 2.5, x is
                // clamped to 97.5.
                val clampedX = if (cursorX < halfWidth) halfWidth else cursorX
                // Align odd widths to half pixels and even widths to whole pixels
                val xPx = if (cursorWidth.toInt() % 2 == 1) floor(clampedX) + 0.5f else round(clampedX)
                drawScope.drawLine(
                    brush = cursorBrush,
                    start = Offset(xPx, cursorRect.top),
                    end = Offset(xPx, cursorRect.bottom),
                    strokeWidth = cursorWidth,
                    alpha = cursorAlpha,
                )
            }
            Unit
        }
        3 -> {
            val value = slot0 as TextFieldValue
            val adapter = slot4 as AndroidLegacyPlatformTextInputServiceAdapter
            val options = slot2 as ImeOptions
            val onEditCommand = slot3 as (List<EditCommand>) -> Unit
            val onImeActionPerformed = slot1 as (ImeAction) -> Unit
            val request = p1 as LegacyTextInputMethodRequest
            // The modifier node may be null; then the three fields read from it are set to null.
            val textInputModifierNode = adapter.textInputModifierNode
            // Every call overwrites all seven request fields, so nothing from an earlier request
            // survives.
            request.state = value
            request.imeOptions = options
            request.onEditCommand = onEditCommand
            request.onImeActionPerformed = onImeActionPerformed
            request.legacyTextFieldState = textInputModifierNode?.legacyTextFieldState
            request.textFieldSelectionManager = textInputModifierNode?.textFieldSelectionManager
            request.viewConfiguration = textInputModifierNode?.currentValueOf(LocalViewConfiguration)
            Unit
        }
        4 -> {
            val entryFound = slot0 as Ref.BooleanRef
            val entries = slot4 as ArrayList<NavBackStackEntry>
            val lastIndex = slot1 as Ref.IntRef
            val navController = slot2 as NavControllerImpl
            val args = slot3 as Bundle?
            val entry = p1 as NavBackStackEntry
            entryFound.element = true
            // indexOf compares with equals. With lastIndex 0 and the entry at 2, entries 0 to 2
            // are restored and lastIndex becomes 3. A later entry at 4 then restores 3 to 4, so
            // entries must arrive in increasing index order, or subList throws.
            val indexOf = entries.indexOf(entry)
            val restoredEntries: List<NavBackStackEntry> = if (indexOf != -1) {
                val endIndex = indexOf + 1
                val subList = entries.subList(lastIndex.element, endIndex)
                lastIndex.element = endIndex
                subList
            } else {
                // An entry not in the list restores nothing and leaves lastIndex where it was.
                emptyList()
            }
            // The restored list is a subList view backed by entries, not a copy.
            navController.addEntryToBackStack(entry.destination, args, entry, restoredEntries)
            Unit
        }
        else -> {
            val scope = slot0 as CoroutineScope
            val feature = slot4 as ThermalCameraFeature
            val owner = slot1 as LifecycleOwner
            val context = slot2 as Context
            val call = slot3 as InCall
            val enabled = p1 as Boolean
            // The coroutine is only started, and Unit is returned without waiting. Failures inside
            // it surface through the captured scope.
            scope.launch(
                block = `GetCommunicationTokenUseCase$execute$2$2`(enabled, feature, scope, owner, context, call, null)
                    as suspend CoroutineScope.() -> Unit,
            )
            Unit
        }
    }
}
