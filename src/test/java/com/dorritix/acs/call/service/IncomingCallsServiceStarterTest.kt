/*
 * Checks that IncomingCallsServiceStarter starts IncomingCallsMonitorService for boot completion
 * and for its own package being replaced, and that another broadcast starts nothing. For each of
 * the two actions, the receiver is found through the package manager from the merged manifest,
 * built by reflection from its declared name and handed the broadcast, as the system delivers it.
 */
package com.dorritix.acs.call.service

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The system's boot and update broadcasts start the incoming-calls monitor. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallsServiceStarterTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun bootAndPackageUpdateStartTheMonitorAndNothingElseDoes() {
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            // The manifest registers the starter for the broadcast, as the system delivers it.
            val receivers = app.packageManager.queryBroadcastReceivers(Intent(action).setPackage(app.packageName), 0)
            val starter = receivers.single { it.activityInfo.name == IncomingCallsServiceStarter::class.java.name }
            // The system builds manifest receivers from the declared class name through a
            // no-argument constructor; doing the same here fails if that constructor is missing.
            Class.forName(starter.activityInfo.name).getDeclaredConstructor().newInstance()
                .let { it as IncomingCallsServiceStarter }.onReceive(app, Intent(action))
            // Reading nextStartedService consumes the recorded start, so each pass of the loop
            // sees only its own.
            assertEquals(IncomingCallsMonitorService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        }

        IncomingCallsServiceStarter().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        // The earlier reads consumed both recorded starts, so null means the screen-on broadcast
        // started nothing.
        assertNull(shadowOf(app).nextStartedService)
    }
}
