/*
 * Checks that KeepScreenOn sets the window's keep-screen-on flag through a shared manager. The
 * flag stays set while at least one instance is composed and is cleared only when the last one
 * leaves the composition.
 */
package com.dorritix.acs.common.ui

import android.os.Looper
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeepScreenOnTest {
    @Test
    fun flagStaysWhileAnyKeepScreenOnIsComposedAndClearsAfterTheLast() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Compose state, so each change recomposes the content with that many KeepScreenOn calls.
        val count = mutableIntStateOf(2)
        activity.setContent {
            CompositionLocalProvider(LocalKeepScreenOnManager provides DefaultKeepScreenOnManager()) {
                repeat(count.intValue) { KeepScreenOn() }
            }
        }
        fun keepsScreenOn(): Boolean {
            // Idling the main looper runs the recomposition and its effects before the flag is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            return activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        }

        assertEquals(true, keepsScreenOn())
        count.intValue = 1
        // Going from two instances to one must not clear the flag.
        assertEquals(true, keepsScreenOn())
        count.intValue = 0
        assertEquals(false, keepsScreenOn())
    }
}
