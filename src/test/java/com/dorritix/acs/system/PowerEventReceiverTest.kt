package com.dorritix.acs.system

import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.deeplinks.StartCallDeepLinkHandler
import com.dorritix.acs.system.data.PowerEventRepositoryImpl
import com.dorritix.acs.system.domain.PowerEvent
import com.dorritix.acs.system.domain.PowerEventRepository
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.BatteryMonitor
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The device agent's power broadcasts reach the manifest's PowerEventReceiver. */
@RunWith(RobolectricTestRunner::class)
class PowerEventReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    /**
     * Shared with Koin so the second test can set its plugged-in flow directly.
     */
    private val batteryMonitor = BatteryMonitor(app)
    private val repository = PowerEventRepositoryImpl()
    /**
     * With an Unconfined collector, events are appended on whichever thread the repository emits
     * from, so the list is synchronized for reads on the test thread.
     */
    private val events = Collections.synchronizedList(mutableListOf<PowerEvent>())
    /**
     * An Unconfined launch starts collecting before the constructor returns, so no event is
     * missed. toList never completes on its own and ends only with scope.cancel().
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined).also { it.launch { repository.events.toList(events) } }

    init {
        // Koin is global and startKoin fails if it is already started, so stopKoin in @After must
        // run before the next test's init.
        startKoin {
            androidContext(app)
            modules(module {
                single { AppDispatchers() }
                single { AppConfigRepository(app, get()) }
                single { StartCallDeepLinkHandler(app.packageName) }
                single { batteryMonitor }
                single<PowerEventRepository> { repository }
            })
        }
    }

    @After
    fun stop() {
        scope.cancel()
        stopKoin()
        standIns.stop()
    }

    private fun battery(plugged: Int) =
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged))

    private fun agent(action: String) {
        // The agent's actions are namespaced under com.dorritix.deviceagent. Idling the main
        // looper delivers the broadcast to the receiver before this returns.
        app.sendBroadcast(Intent("com.dorritix.deviceagent.$action"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits past the 1 s unplug threshold for the receiver's check to finish. */
    private fun settle() {
        // This is a real sleep because the threshold passes in wall-clock time, which idling the
        // paused main looper would not advance.
        Thread.sleep(2_000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pluggedIsPublishedAtOnceAndUnpluggedOnlyAfterTheCheck() {
        battery(BatteryManager.BATTERY_PLUGGED_AC)
        agent("ACTION_POWER_CONNECTED")
        // Plugged arrives with the broadcast itself, without any settle().
        assertEquals(listOf(PowerEvent.Plugged), events.toList())

        // The sticky battery state still shows power: the disconnect is spurious.
        agent("ACTION_POWER_DISCONNECTED")
        settle()
        // The sticky intent still says AC, so the disconnect is dropped and nothing new is
        // published.
        assertEquals(listOf(PowerEvent.Plugged), events.toList())

        // Power is gone and the battery monitor reports none within the threshold.
        battery(0)
        agent("ACTION_POWER_DISCONNECTED")
        settle()
        assertEquals(listOf(PowerEvent.Plugged, PowerEvent.Unplugged), events.toList())
    }

    @Test
    fun anUnplugIsDroppedWhenTheMonitorSeesPowerReturnWithinTheThreshold() {
        battery(0)
        agent("ACTION_POWER_DISCONNECTED")
        // Writing the monitor's backing flow stands in for power returning after the disconnect
        // but before the threshold ends.
        batteryMonitor._isDevicePluggedIn.value = true
        settle()
        // The list is empty: there was no connect broadcast to publish Plugged, and the unplug was
        // dropped.
        assertEquals(emptyList<PowerEvent>(), events.toList())
    }
}
