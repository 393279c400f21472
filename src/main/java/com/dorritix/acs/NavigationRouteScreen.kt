/*
 * Draws the content of one navigation destination per instance. classId picks the screen: sign-out
 * confirmation (1), groups (2), quick connect (0) or calendar (any other value). model must have
 * the type that branch casts it to. Each branch reads its state, then builds its click callbacks
 * through composer.rememberedValue, so the same objects are reused until the view model or
 * navController instance changes. Back and navigation moves are NavigationActions objects, whose
 * own classId decides what happens on navController.
 */
package com.dorritix.acs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import coil3.decode.DecodeUtils
import com.dorritix.acs.addon.AddonState
import com.dorritix.acs.addon.ui.QuickConnectScreen
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.auth.ui.AuthViewState
import com.dorritix.acs.calendar.ui.CalendarScreen
import com.dorritix.acs.user.ui.UserViewModel
import com.dorritix.acs.user.ui.UserViewState
import com.dorritix.realcompose.BaseViewModel
import io.ktor.http.SignOutConfirmationScreen
import io.ktor.http.`CodecsKt$$ExternalSyntheticLambda1`
import io.sentry.DateUtils

// Route content for several destinations; classId selects which screen is shown.
public class NavigationRouteScreen : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
  val classId: Int

  /**
   * Typed Any so one class can hold a view model, a State or a calendar callback. Each branch
   * casts it, and a type that does not match classId throws ClassCastException.
   */
  val model: Any

  val navController: NavHostController

  public constructor(model: BaseViewModel, navController: NavHostController, classId: Int) : super() {
    this.model = model
    this.navController = navController
    this.classId = classId
  }

  /**
   * Stores the same three fields as the other constructor. It differs only in argument order and
   * in not requiring a BaseViewModel.
   */
  public constructor(navController: NavHostController, model: Any, classId: Int) : super() {
    this.classId = classId
    this.navController = navController
    this.model = model
  }

  public override operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    composer: Composer,
    changed: Int,
  ) {
    when(this.classId) {
      1 -> {
        val userModel = this.model as UserViewModel
        val isSigningOutInProgress =
            (DateUtils.collectAsStateWithLifecycle(userModel.state, composer).value as UserViewState).isSigningOutInProgress
        // Remembered slots are read in a fixed order on every composition. The sign-out callback
        // is rebuilt only when userModel is a different instance than last time; otherwise the
        // earlier bound reference is reused.
        val signOutChanged = composer.changedInstance(userModel)
        var onSignOut = composer.rememberedValue()
        if (signOutChanged || onSignOut === Composer.Empty) {
          onSignOut = userModel::signOut
          composer.updateRememberedValue(onSignOut)
        }
        val backChanged = composer.changedInstance(navController)
        var onBack = composer.rememberedValue()
        if (backChanged || onBack === Composer.Empty) {
          // NavigationActions with id 6 navigates to Routes.AuthorizedHome using the
          // ModulesActions(28) builder.
          onBack = NavigationActions(navController, 6)
          composer.updateRememberedValue(onBack)
        }
        SignOutConfirmationScreen(isSigningOutInProgress, onSignOut as () -> Unit,
            onBack as () -> Unit, composer, 0)
      }
      2 -> {
        val authModel = this.model as AuthViewModel
        // Only userPermissions is taken from the auth view state and passed on to GroupsScreen.
        val userPermissions =
            (DateUtils.collectAsStateWithLifecycle(authModel.state, composer).value as AuthViewState).userPermissions
        val quickCallChanged = composer.changedInstance(navController)
        var onQuickCall = composer.rememberedValue()
        if (quickCallChanged || onQuickCall === Composer.Empty) {
          // Id 15 has no case of its own in NavigationActions, so it falls to the else branch and
          // pops back to Routes.AuthorizedHome.
          onQuickCall = NavigationActions(navController, 15)
          composer.updateRememberedValue(onQuickCall)
        }
        val groupClickChanged = composer.changedInstance(navController)
        var onGroupClick = composer.rememberedValue()
        if (groupClickChanged || onGroupClick === Composer.Empty) {
          onGroupClick = `CodecsKt$$ExternalSyntheticLambda1`(18, navController)
          composer.updateRememberedValue(onGroupClick)
        }
        DecodeUtils.GroupsScreen(
          userPermissions,
          onQuickCall as () -> Unit,
          onGroupClick as (Any?) -> Unit,
          null,
          composer,
          0,
        )
      }
      0 -> {
        // Here model is a State holding an AddonState. Reading value during composition makes this
        // branch recompose when the state changes.
        val addonCode = ((this.model as State<*>).value as AddonState).addonCode
        val backChanged = composer.changedInstance(navController)
        var onBack = composer.rememberedValue()
        if (backChanged || onBack === Composer.Empty) {
          // Id 0 pops the back stack down to Routes.StartScreen and leaves that entry on top.
          onBack = NavigationActions(navController, 0)
          composer.updateRememberedValue(onBack)
        }
        QuickConnectScreen(addonCode, onBack as () -> Unit, composer, 0)
      }
      else -> {
        // Every classId other than 0, 1 and 2 lands here, so model must be a
        // MainActivityCalendarCallback for those ids.
        val calendarCallback = this.model as MainActivityCalendarCallback
        val backChanged = composer.changedInstance(navController)
        var onBack = composer.rememberedValue()
        if (backChanged || onBack === Composer.Empty) {
          // Id 9 pops back to Routes.AuthorizedHome.
          onBack = NavigationActions(navController, 9)
          composer.updateRememberedValue(onBack)
        }
        CalendarScreen(onBack as () -> Unit, calendarCallback, null, composer, 0)
      }
    }
  }
}
