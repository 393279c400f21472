/*
 * Checks EisManager's exchange with the settings app in both directions: once registered, it keeps
 * the eis value from a GET broadcast, and it sends a change as an explicit SET broadcast addressed
 * to the settings receiver.
 */
package com.dorritix.acs.call.cameracontrol

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EisManagerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun keepsTheSettingTheSettingsAppReportsAndSendsItChangesToItsReceiver() {
        val eisManager = EisManager(app)
        // Registration must come before the broadcast, and the value only arrives after the main
        // looper idles.
        eisManager.registerReceiver()
        app.sendBroadcast(Intent("com.android.settings.dorritix_camera_GET").putExtra("eis", "on"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("on", eisManager.initialEisSetting)

        eisManager.setImageStabilizationMode("off")
        val sent = shadowOf(app).broadcastIntents.last()
        // The intent names its component, so it goes to that one receiver.
        assertEquals("com.android.settings/com.android.settings.DorritixCameraSetReceiver", sent.component!!.flattenToString())
        assertEquals("off", sent.getStringExtra("eis"))
    }
}
