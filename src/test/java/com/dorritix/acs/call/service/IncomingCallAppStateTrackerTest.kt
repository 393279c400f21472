package com.dorritix.acs.call.service

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.PowerManager
import androidx.test.core.app.ApplicationProvider
import com.dorritix.common.ui.activity_state_tracking.ActivityState
import com.dorritix.common.ui.activity_state_tracking.ActivityStateProvider
import com.dorritix.coroutines.AppDispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the app does once an incoming call has been handled, by where the app was when it rang. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallAppStateTrackerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val power = app.getSystemService(Context.POWER_SERVICE) as PowerManager
    private val tracker = IncomingCallAppStateTracker(AppDispatchers(), power, ActivityStateProvider(app, Activity::class))

    private fun awaitState(expected: ActivityState) {
        val until = System.currentTimeMillis() + 5_000
        while (tracker.mainActivityState.value != expected && System.currentTimeMillis() < until) Thread.sleep(10)
        assertEquals(expected, tracker.mainActivityState.value)
    }

    @Test
    fun onlyACallRejectedWhileTheAppWasInTheBackgroundRunsTheRecoveryCycle() {
        // No activity of the app exists.
        awaitState(ActivityState.NotCreated)

        // Rejected while the app was in the front, and accepted: nothing to recover.
        tracker.wasForegroundAtIncoming.set(true)
        tracker.onIncomingCallProcessed(accepted = false)
        tracker.onIncomingCallProcessed(accepted = true)
        Thread.sleep(300)
        assertEquals(ActivityState.NotCreated, tracker.mainActivityState.value)

        // The foreground mark was used up by the first call: this one rang in the background, and the
        // app is put through a start and a stop.
        tracker.onIncomingCallProcessed(accepted = false)
        awaitState(ActivityState.Stopped(isRecreating = false, isFinishing = false, isNavigating = false))
    }
}
