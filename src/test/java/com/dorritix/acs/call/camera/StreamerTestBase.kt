package com.dorritix.acs.call.camera

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import org.junit.After
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** What the streamer tests share: the app with its stand-ins, and a scope off the main thread. */
abstract class StreamerTestBase {
    protected val app = ApplicationProvider.getApplicationContext<Application>()
    protected val standIns = StandIns.start(app)
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Puts the device's stand-in that the test drove back as it was. */
    protected abstract fun resetDevice()

    /** What the system does for the app between turns of the main looper. */
    protected open fun eachTurn() {}

    @After
    fun tearDown() {
        scope.cancel()
        resetDevice()
        standIns.stop()
    }

    /** Runs [block] off the main thread while the main looper turns, as the app's main thread would. */
    @OptIn(ExperimentalCoroutinesApi::class)
    protected fun <T> onDevice(block: suspend () -> T): T {
        val result: Deferred<T> = scope.async { block() }
        while (!result.isCompleted) {
            eachTurn()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.getCompleted()
    }
}
