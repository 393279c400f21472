/*
 * Acts as a four-argument composable body whose classId picks one of two uses, with its inputs
 * held in four untyped fields. Id 0 shows DeviceCodeScreen with the device-code flow info. Any
 * other id renders one lazy grid cell by calling a ComposableLambda. The arguments arrive as Any?
 * and are cast to the scope, index, Composer and changed flags, and every path returns Unit.
 */
package com.dorritix.acs

import android.app.Activity
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.dorritix.acs.auth.ui.AuthViewState
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.auth.ui.DeviceCodeScreen

public class NavigationSlot : Function4<Any?, Any?, Any?, Any?, Any?> {
  val classId: Int

  val first: Any?

  val second: Any?

  val third: Any?

  val fourth: Any?

  public constructor(
    first: Any?,
    second: Any?,
    third: Any?,
    fourth: Any?,
    classId: Int,
  ) : super() {
    this.first = first
    this.second = second
    this.third = third
    this.fourth = fourth
    this.classId = classId
  }

  public override operator fun invoke(
    scope: Any?,
    item: Any?,
    composerValue: Any?,
    changedValue: Any?,
  ): Any? {
    when(this.classId) {
      0 -> {
        val model = this.first as AuthViewModel
        val activity = this.second as Activity
        val navController = this.third as NavHostController
        val state = this.fourth as MutableState<*>
        val composer = composerValue as Composer
        // The info is read from the MutableState during composition, so the screen recomposes when
        // that state value is replaced.
        val deviceCodeFlowInfo = (state.value as AuthViewState).deviceCodeFlowInfo
        val getCodeChanged = composer.changedInstance(model) or composer.changedInstance(activity)
        var onGetCode = composer.rememberedValue()
        if (getCodeChanged || onGetCode === Composer.Empty) {
          // Rebuilt only when model or activity is a different instance than on the previous
          // composition.
          onGetCode = NavigationCallbacks(23, model, activity)
          composer.updateRememberedValue(onGetCode)
        }
        val backChanged = composer.changedInstance(navController)
        var onBack = composer.rememberedValue()
        if (backChanged || onBack === Composer.Empty) {
          // Id 3 pops back to Routes.StartScreen.
          onBack = NavigationActions(navController, 3)
          composer.updateRememberedValue(onBack)
        }
        DeviceCodeScreen(deviceCodeFlowInfo, onGetCode as () -> Unit,
            onBack as () -> Unit, composer, 0)
        return Unit
      }
      else -> {
        val content = this.first as ComposableLambda
        // index must be valid for both items and values, or the lookups below throw
        // IndexOutOfBoundsException.
        val items = this.second as List<*>
        val indexedItems = this.third as SnapshotStateList<Any?>
        val values = this.fourth as List<*>
        val itemScope = scope as LazyGridItemScope
        val index = item as Int
        val composer = composerValue as Composer
        val changedFlags = changedValue as Int
        // Compose skipping: compute dirty flags for the scope and index parameters.
        var dirty = changedFlags
        // Worked example: with changedFlags 0 and an unchanged scope and index, dirty becomes 2 or
        // 16 = 18. Masked with 0x93 that is still 18, not 146, so content runs. Skipping needs
        // incoming bit 128 set and bit 1 clear, with both parameters reported unchanged.
        if ((changedFlags and 6) == 0) {
          dirty = (if (composer.changed(itemScope)) 4 else 2) or changedFlags
        }
        if ((changedFlags and 0x30) == 0) {
          dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
          // indexOf returns -1 when index is not in indexedItems. dirty and 0xe forwards only the
          // scope bits, for example 4 when the scope changed.
          content.invoke(itemScope, items[index], indexedItems.indexOf(index), values[index], composer, dirty and 0xe)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
    }
  }
}
