/*
 * Runs one of several small callbacks, chosen by kind, on two captured values and one argument. It
 * sets a volume level, adds grid paging actions for accessibility, applies a function to a list
 * element, chains two HTTP client configurators, removes a posted runnable from a handler, or adds
 * key and value elements to a serial descriptor. Any kind not matched, including 0, 2, 5, 6 and 7,
 * reaches the else branch.
 */
package db.call

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import coil3.util.activity
import com.azure.android.communication.calling.RemoteParticipant
import com.dorritix.acs.call.ui.components.log
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.common.data.GraphUrlBuilder
import com.dorritix.acs.common.data.model.GraphProperty
import com.dorritix.acs.common.data.model.GraphSegment
import com.dorritix.acs.common.ui.KeepScreenOnManager
import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.groups.model.Group
import com.dorritix.acs.groups.ui.GroupMembersViewModel
import io.ktor.client.engine.okhttp.OkHttpConfig
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import okhttp3.OkHttpClient

internal class CallHistoryQueriesLambda(
  private val kind: Int,
  private val first: Any?,
  private val second: Any?,
) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? = when (kind) {
    // Kind 0, binding the call-history insert, moved to CallHistoryQueries.insert.
    1 -> {
      val volumeControlInterval = first as VolumeControlInterval
      val stateController = second as StateController?
      val level = p1 as Int
      // The level is turned into a value first; with no StateController, the value is only logged.
      val volumeValue = volumeControlInterval.stepToValue(level)
      log.d { "Set volume to level $level, which is $volumeValue" }
      stateController?.set?.invoke(volumeValue)
      Unit
    }

    // Kind 2, the shown participant after a removal, stands in ParticipantsManager.removeParticipant.

    3 -> {
      val lazyGridState = first as LazyGridState
      val coroutineScope = second as CoroutineScope
      val state = p1 as SemanticsPropertyReceiver
      state[SemanticsActions.PageUp] = AccessibilityAction(null) {
        coroutineScope.launch {
          val currentItemIndex = lazyGridState.firstVisibleItemIndex
          val firstVisibleItemScrollOffset = lazyGridState.firstVisibleItemScrollOffset
          val pageSize = lazyGridState.layoutInfo.visibleItemsInfo.size
          // Moves back by the number of items now visible, never below zero: first visible 20 with
          // 12 visible scrolls to 8, and first visible 5 scrolls to 0.
          val index = (currentItemIndex - pageSize).coerceAtLeast(0)
          lazyGridState.animateScrollToItem(index, firstVisibleItemScrollOffset)
        }
        // Reports the action as handled at once; the scroll runs later in the coroutine scope.
        true
      }
      state[SemanticsActions.PageDown] = AccessibilityAction(null) {
        coroutineScope.launch {
          val currentItemIndex = lazyGridState.firstVisibleItemIndex
          val firstVisibleItemScrollOffset = lazyGridState.firstVisibleItemScrollOffset
          val pageSize = lazyGridState.layoutInfo.visibleItemsInfo.size
          // Moves forward by the number of visible items, from 20 with 12 visible to 32, keeping
          // the same scroll offset.
          lazyGridState.animateScrollToItem(
            currentItemIndex + pageSize,
            firstVisibleItemScrollOffset
          )
        }
        true
      }
      Unit
    }

    // p1 is the list index; the function gets that element, and its result is returned.
    4 -> (first as (Any?) -> Any?).invoke((second as List<*>)[p1 as Int])
    // Kind 5, the KeepScreenOn effect, moved to com.dorritix.acs.common.ui.KeepScreenOn.

    // Kind 6, the teams URL, moved to GroupsRemoteDataSource.generateFirstPageLink.

    // Kind 7, the team members search, moved to GroupMembersScreen's onSearchInputChanged.

    8 -> {
      val listener = first as Function1<OkHttpConfig, Unit>
      val listener2 = second as Function1<OkHttpConfig, Unit>
      val okhttpConfig = p1 as OkHttpConfig
      // Both configurators act on the same object, first before second.
      listener.invoke(okhttpConfig)
      listener2.invoke(okhttpConfig)
      Unit
    }

    9 -> {
      val listener = first as Function1<OkHttpClient.Builder, Unit>
      val listener2 = second as Function1<OkHttpClient.Builder, Unit>
      val builder = p1 as OkHttpClient.Builder
      // Same order as kind 8, on an OkHttpClient.Builder.
      listener.invoke(builder)
      listener2.invoke(builder)
      Unit
    }

    10 -> {
      // Drops the runnable from the handler's queue so it no longer runs.
      val handlerContext = first as HandlerContext
      val runnable = second as Runnable
      val cause = p1 as Throwable?
      handlerContext.handler.removeCallbacks(runnable)
      Unit
    }

    else -> {
      val keySerializer = first as KSerializer<*>
      val valueSerializer = second as KSerializer<*>
      val classSerialDescriptorBuilder = p1 as ClassSerialDescriptorBuilder
      // Key comes before value, so the descriptor's element indices are 0 for key and 1 for value.
      classSerialDescriptorBuilder.element("key", keySerializer.descriptor)
      classSerialDescriptorBuilder.element("value", valueSerializer.descriptor)
      Unit
    }
  }
}
