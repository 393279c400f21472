/*
 * Renders the guest-name destination. It reads the typed Routes.GuestName arguments from the back
 * stack entry, remembers a back action and a join action, and passes both to GuestNameScreen. The
 * join action is a JoinGuestCallAction that captures the route, the controller, the call view
 * model, the context, the guest name and the lifecycle owner.
 */
package com.dorritix.acs

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.dorritix.acs.call.ui.CallViewModel
import io.sentry.util.UrlUtils

public class GuestNameRoute(
  val navigationController: NavHostController,
  val model: CallViewModel,
  val context: Context,
  val guestName: String,
  val owner: LifecycleOwner,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
  public override operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    composer: Composer,
    changed: Int,
  ) {
    val route: Routes.GuestName = entry.toRoute<Routes.GuestName>()
    val backChanged = composer.changedInstance(navigationController)
    var onBack = composer.rememberedValue()
    if (backChanged || onBack === Composer.Empty) {
      // Id 4 pops back to Routes.StartScreen.
      onBack = NavigationActions(navigationController, 4)
      composer.updateRememberedValue(onBack)
    }
    // The non-short-circuit or makes every changed check run each time, which keeps the comparison
    // slots in step. The join action is rebuilt when any of its six inputs differs: route and
    // guestName are compared by equality, the others by instance.
    val keysChanged = composer.changedInstance(model) or composer.changedInstance(context) or
        composer.changed(guestName)
    val joinChanged = composer.changedInstance(owner) or keysChanged or composer.changed(route) or
        composer.changedInstance(navigationController)
    var onJoinGuestCall = composer.rememberedValue()
    if (joinChanged || onJoinGuestCall === Composer.Empty) {
      onJoinGuestCall = JoinGuestCallAction(route, navigationController, model, context, guestName, owner)
      composer.updateRememberedValue(onJoinGuestCall)
    }
    UrlUtils.GuestNameScreen(
      onBack as () -> Unit,
      onJoinGuestCall as () -> Unit,
      null,
      composer,
      0,
    )
  }
}
