package com.dorritix.acs.call.privacy

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The privacy indicator a call in the background sends to the Commander overlay. */
@RunWith(RobolectricTestRunner::class)
class CommanderPrivacyIndicatorClientTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    private val client = CommanderPrivacyIndicatorClient(app)

    @After fun stop() = standIns.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theIndicatorFollowsTheCallAndUnbindsWhenHidden() {
        client.render(PrivacyIndicatorState.Visible(true, false))
        idle()
        assertEquals(true to false, standIns.privacyIndicator.shown)

        client.render(PrivacyIndicatorState.Visible(false, true))
        idle()
        assertEquals(false to true, standIns.privacyIndicator.shown)

        client.render(PrivacyIndicatorState.Hidden)
        idle()
        assertNull(client.commander)
        assertEquals(listOf<Any>(), shadowOf(app).boundServiceConnections)
    }
}
