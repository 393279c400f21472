/*
 * Builds a new NavHostController from the given context each time it is invoked, with no caching.
 */
package com.dorritix.acs

import android.content.Context
import androidx.navigation.NavHostController
import androidx.navigation.compose.createNavController

internal class NavControllerAction(private val context: Context) : () -> NavHostController {
    override fun invoke(): NavHostController = createNavController(context)

}
