package com.dorritix.acs.call.ui

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.callscreenstate.InCall

/**
 * Source of the caller's identity and the two ways to answer an incoming call.
 */
sealed class IncomingCallUiModel {
    abstract val callerName: String?

    /**
     * Gives the idle screen state that follows a declined call.
     */
    abstract fun reject(): CallScreenState.Idle

    abstract suspend fun accept(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        callAgent: AlmerCallAgent,
        cameraStreamer: MainCameraStreamer,
        screenShareStreamer: ScreenShareStreamer,
    ): InCall
}
