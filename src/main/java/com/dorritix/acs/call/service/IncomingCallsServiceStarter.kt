package com.dorritix.acs.call.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.diamondedge.logging.logging

class IncomingCallsServiceStarter : BroadcastReceiver() {

    companion object {
        private val log = logging()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only boot completion and replacement of this package start the service; every other
        // action is ignored.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED && intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) {
            return
        }
        log.d { "Starting incoming calls service, action: ${intent.action}" }
        // A service started this way must call startForeground promptly, or the system stops it.
        context.startForegroundService(Intent(context, IncomingCallsMonitorService::class.java))
    }
}
