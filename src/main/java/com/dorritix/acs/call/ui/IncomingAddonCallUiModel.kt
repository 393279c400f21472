/*
 * Represents an incoming call that came from an add-on connect code. Its caller fields are read
 * from that code. Accept records a Datadog TAP action flagged IS_FROM_ADDON and then joins the
 * code's Teams meeting, returning the resulting InCall state. Reject records the matching action
 * and returns an Idle state.
 */
package com.dorritix.acs.call.ui

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.datadog.android.rum.RumActionType
import com.dorritix.acs.addon.model.AddonRequest
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.tracking.log
import com.dorritix.acs.tracking.monitor
import java.util.Collections

internal data class IncomingAddonCallUiModel(
    val connectionInfo: AddonRequest.ConnectCode,
) : IncomingCallUiModel() {

    override val callerName: String = connectionInfo.callerName
    /**
     * The caller ID is the caller's email from the connect code.
     */
    val callerId: String = connectionInfo.callerEmail


    override suspend fun accept(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        callAgent: AlmerCallAgent,
        cameraStreamer: MainCameraStreamer,
        screenShareStreamer: ScreenShareStreamer,
    ): InCall {
        // singletonMap is immutable, so the attributes are copied into a LinkedHashMap below
        // before the title is added.
        val attributes: Map<String, Any> = Collections.singletonMap("IS_FROM_ADDON", true)
        log.debug { "Datadog action Accept Call, attrs: $attributes" }
        monitor.addAction(
            RumActionType.TAP,
            "Accept Call",
            LinkedHashMap(attributes).apply { put("action.target.title", "Accept Call") }
        )
        // The meeting subject is passed as the device name, and this side always joins as a
        // non-organizer.
        return CallScreenState.joinMeeting(
            context = context,
            acsCallAgent = callAgent,
            meetingUrl = connectionInfo.meetingUrl.let(MeetingUrl::Teams),
            deviceName = connectionInfo.meetingSubject,
            isMeetingOrganizer = false,
            lifecycleOwner = lifecycleOwner,
            mainCameraStreamer = cameraStreamer,
            screenShareStreamer = screenShareStreamer,
        )
    }

    override fun reject(): CallScreenState.Idle {
        val attributes: Map<String, Any> = Collections.singletonMap("IS_FROM_ADDON", true)
        log.debug { "Datadog action Reject Call, attrs: $attributes" }
        monitor.addAction(
            RumActionType.TAP,
            "Reject Call",
            LinkedHashMap(attributes).apply { put("action.target.title", "Reject Call") }
        )
        // Rejecting leaves no call state behind and passes null into Idle.
        return CallScreenState.Idle(null)
    }
}
