/*
 * Each instance performs one move on navController, chosen by classId. The move is a pop back to
 * Routes.StartScreen, Routes.AuthorizedHome or Routes.Groups, a forward navigation to a fixed
 * route, a refresh of whether the back callback is enabled, or building a NavInflater. Ids without
 * a case, such as 15, pop back to Routes.AuthorizedHome.
 */
package com.dorritix.acs

import androidx.navigation.NavHostController
import androidx.navigation.NavInflater

// Navigation callbacks bound to a controller; classId selects the action.
public class NavigationActions : Function0<Any?> {
  val classId: Int

  val navController: NavHostController

  public constructor(navController: NavHostController, classId: Int) : super() {
    this.navController = navController
    this.classId = classId
  }

  public override operator fun invoke(): Any? {
    when(this.classId) {
      // Because inclusive is false, the target entry stays on top. If the target is not on the
      // stack, nothing is popped.
      3,
      0,
      4 -> navController.popBackStack(Routes.StartScreen, inclusive = false)

      6 -> {
        // Back to Routes.AuthorizedHome in place of the entries above it.
        this.navController.navigate(route = Routes.AuthorizedHome) {
          popUpTo<Routes.AuthorizedHome> { inclusive = true }
        }
      }

      7 -> navController.popBackStack<Routes.AuthorizedHome>(inclusive = false)

      8 -> navController.popBackStack<Routes.Groups>(inclusive = false)

      // Id 1, the back callback refresh, is the navigation library's own (its internal members).

      9,
      10 -> navController.popBackStack<Routes.AuthorizedHome>(inclusive = false)

      // This is the only case that returns a value: a NavInflater built from the controller's
      // context and navigator provider. Every other case returns Unit.
      2 -> return NavInflater(context = navController.context, navigatorProvider = navController.navigatorProvider)

      // The forward cases push their route on top of the current stack without popping anything
      // first.
      14 -> this.navController.navigate(route = Routes.Calendar)

      13 -> this.navController.navigate(route = Routes.Contacts)

      12 -> this.navController.navigate(route = Routes.Groups)

      11 -> this.navController.navigate(route = Routes.Favourites)

      5 -> this.navController.navigate(route = Routes.QuickConnect)

      else -> navController.popBackStack<Routes.AuthorizedHome>(inclusive = false)
    }
    return Unit
  }
}
