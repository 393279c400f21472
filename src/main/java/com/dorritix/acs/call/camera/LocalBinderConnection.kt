/*
 * Turns a service bind into a suspending call: the connection resumes the waiting continuation
 * with the service's local binder once bound, and only logs a later disconnect.
 */
package com.dorritix.acs.call.camera

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.dorritix.acs.call.camera.ScreenShareStreamer.Companion.log
import com.dorritix.acs.call.service.ScreenShareService

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class LocalBinderConnection(
    private val cont: CancellableContinuation<ScreenShareService.LocalBinder>
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        // A binder that is not a ScreenShareService.LocalBinder throws ClassCastException here
        // instead of resuming.
        cont.resume(service as ScreenShareService.LocalBinder)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // Only logged; the connection stays bound.
        log.w { "ScreenShareService disconnected unexpectedly" }
    }
}
