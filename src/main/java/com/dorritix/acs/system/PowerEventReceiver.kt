/*
 * Turns the device agent's power connect and disconnect broadcasts into PowerEvent values for
 * PowerEventRepository. A connect is published at once. A disconnect is handled on an IO coroutine
 * while goAsync keeps the broadcast pending. That path first syncs the repository's unplug-check
 * flag from the app configuration. It skips the event if another unplug is being processed, and
 * drops disconnects where power is still or soon present. A confirmed unplug is published and,
 * when a contact is configured, opens a startCall deep link for that contact.
 */
package com.dorritix.acs.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.BatteryManager
import com.diamondedge.logging.logging
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.deeplinks.StartCallDeepLinkHandler
import com.dorritix.acs.system.domain.PowerEvent
import com.dorritix.acs.system.domain.PowerEventRepository
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.BatteryMonitor
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A broadcast receiver that listens for power connect/disconnect broadcasts from the device agent
 * and forwards them to the PowerEventRepository.
 */
internal class PowerEventReceiver : BroadcastReceiver(), KoinComponent {

    companion object {
        /**
         * Grace window for isSpuriousDisconnect: power that reappears within one second marks the
         * disconnect as spurious.
         */
        private val UNPLUG_EVENT_THRESHOLD = 1.toDuration(DurationUnit.SECONDS)
        private val log = logging("PowerEventReceiver")
    }

    private val deepLinkHandler by inject<StartCallDeepLinkHandler>()
    private val batteryMonitor by inject<BatteryMonitor>()
    private val powerEventRepository by inject<PowerEventRepository>()
    private val appConfigRepository by inject<AppConfigRepository>()
    private val dispatchers by inject<AppDispatchers>()

    /**
     * Returns true when power is present. It first checks the sticky ACTION_BATTERY_CHANGED
     * intent, where an EXTRA_PLUGGED above 0 means a source is attached and a missing intent
     * counts as 0. Otherwise it returns true if either monitor flow reports plugged in or charging
     * before the threshold ends.
     */
    private suspend fun isSpuriousDisconnect(): Boolean {
        val batteryIntent = batteryMonitor.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val pluggedState = batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0

        if (pluggedState > 0) {
            log.e { "Unplug event ignored: Device is currently connected to power" }
            return true
        }

        // Wait up to the threshold for power to come back; a timeout means the disconnect is real.
        return withTimeoutOrNull(UNPLUG_EVENT_THRESHOLD) {
            combine(batteryMonitor.isDevicePluggedIn, batteryMonitor.isBatteryCharging) { pluggedIn, charging ->
                pluggedIn || charging
            }.first { it }
        } ?: false
    }

    private suspend fun handleUnplug(context: Context) {
        if (isSpuriousDisconnect()) {
            log.warn { "Unplug event ignored: Hardware flicker detected" }
            return
        }
        // Only run the terminate room workaround while in a call
        if (deepLinkHandler.getCallSessionId() != null) {
            launchTerminateRoomWorkaround(context)
        }
        // Published before the config lookup, so the event goes out even when no unplug contact is
        // configured.
        powerEventRepository.publishEvent(PowerEvent.Unplugged)

        val unplugContact = appConfigRepository.getConfig().whoToCallOnUnplug ?: return

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.Builder()
            .scheme("dorritix")
            .authority(deepLinkHandler.packageName)
            .appendPath("startCall")
            .appendPath(unplugContact.id)
            .appendPath(unplugContact.displayName)
            .appendQueryParameter("autoclose", false.toString())
            .appendQueryParameter("countdownSeconds", unplugContact.countdownSeconds.toString())
            .appendQueryParameter("source", "unplug")
            .build()
        // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance of the target activity rather than stacking
        // another.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_SINGLE_TOP
        log.debug { "Starting power disconnected intent with data: ${intent.data}" }
        // startActivity is moved to the main dispatcher because this code runs in the IO scope.
        withContext(dispatchers.Main) {
            context.startActivity(intent)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        log.d { "$this received intent: ${intent.action}" }

        // Any action other than the two agent actions maps to null and reaches the empty branch.
        val powerEvent = when (intent.action) {
            "com.dorritix.deviceagent.ACTION_POWER_CONNECTED" -> PowerEvent.Plugged
            "com.dorritix.deviceagent.ACTION_POWER_DISCONNECTED" -> PowerEvent.Unplugged
            else -> null
        }

        when (powerEvent) {
            is PowerEvent.Plugged -> {
                powerEventRepository.publishEvent(PowerEvent.Plugged)
            }
            is PowerEvent.Unplugged -> {
                // Keep the broadcast alive until the disconnect has been checked
                val scope = CoroutineScope(dispatchers.IO)
                // goAsync must be called inside onReceive itself. The finally block below calls
                // finish even if handling throws.
                val pendingResult = goAsync()
                scope.launch {
                    try {
                        // Keep the repository's unplug-check flag in line with the app configuration
                        appConfigRepository.waitForData {
                            powerEventRepository.setDisableUnplugChecks(disableUnplugChecks)
                        }

                        // Skips this broadcast while the repository reports an unplug sequence
                        // already in progress.
                        if (powerEventRepository.isProcessingUnplugEvent()) {
                            log.d { "Unplug event ignored: System already processing a sequence" }
                        } else {
                            handleUnplug(context)
                        }
                    } finally {
                        pendingResult.finish()
                    }
                }
            }
            else -> {}
        }
    }
}
