/*
 * Shows CallEndedScreen for a missing-access end reason in a bare ComponentActivity and measures
 * the time until its close callback runs. It expects the ended text on screen and a close after
 * five seconds, give or take half a second.
 */
package com.dorritix.acs.call.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dorritix.acs.Screen
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.theme.TeamsTheme
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallEndedScreenTest {
    @Test
    fun theEndedCallScreenStaysFiveSecondsWhenAccessIsMissing() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Zero means the callback has not run yet; the loop below stops as soon as it is set.
        var closedAt = 0L
        activity.setContent { TeamsTheme(isDark = true) { CallEndedScreen(CallEndReason.NoAccessOrInvalidToken) { closedAt = System.currentTimeMillis() } } }
        val shownAt = System.currentTimeMillis()
        // Each turn advances the main looper by 20 ms and sleeps 20 ms, for at most ten seconds of
        // wall-clock time.
        while (closedAt == 0L && System.currentTimeMillis() - shownAt < 10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("Call ended" in Screen(activity).texts())
        assertEquals(5.0, (closedAt - shownAt) / 1000.0, 0.5)
    }
}
