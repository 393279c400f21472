// Stands in for Sentry's `io.sentry:sentry-android-navigation` (not served by the registry here),
// which sentry-compose's `withSentryObservableEffect` builds: a destination listener that records
// navigation breadcrumbs and transactions. Sentry has no DSN in this app, so it records nothing.
package io.sentry.android.navigation

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import io.sentry.IScopes
import io.sentry.ScopesAdapter

class SentryNavigationListener(
    private val scopes: IScopes = ScopesAdapter.getInstance(),
    private val enableNavigationBreadcrumbs: Boolean = true,
    private val enableNavigationTracing: Boolean = true,
    private val traceOriginAppendix: String? = null,
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {}
}
