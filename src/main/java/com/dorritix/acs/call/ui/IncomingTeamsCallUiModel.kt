/*
 * Adapts an incoming Teams call for the call screen. The caller's name and id are read once, when
 * the model is built. accept waits on the IO dispatcher for the call service to accept, records a
 * tap action for monitoring, and returns an InCall state wrapping the accepted call. reject
 * declines the call, records a matching action and returns an idle state with no payload.
 */
package com.dorritix.acs.call.ui

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.azure.android.communication.calling.AcceptTeamsCallOptions
import com.azure.android.communication.calling.CommonCall
import com.azure.android.communication.calling.OutgoingVideoOptions
import com.datadog.android.rum.RumActionType
import com.dorritix.acs.call.azureproxy.AlmerAcceptCallOptions.Teams
import com.dorritix.acs.call.azureproxy.AlmerIncomingCall
import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.domain.model.IncomingTeamsCall
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.callscreenstate.CallType
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.common.getUserId
import com.dorritix.acs.tracking.log
import com.dorritix.acs.tracking.monitor
import com.dorritix.coroutines.AppDispatchers

import kotlinx.coroutines.withContext

data class IncomingTeamsCallUiModel(
    val domainCall: IncomingTeamsCall,
    val incomingCall: AlmerIncomingCall,
    val appDispatchers: AppDispatchers,
) : IncomingCallUiModel() {

    /**
     * This is null when either callerInfo or its displayName is null; accept turns that into an
     * empty call name.
     */
    override val callerName: String? = incomingCall.callerInfo?.displayName

    /**
     * This is null when callerInfo or its identifier is null; otherwise it holds whatever
     * getUserId yields.
     */
    val callerId: String? = incomingCall.callerInfo?.identifier?.getUserId()

    override suspend fun accept(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        callAgent: AlmerCallAgent,
        cameraStreamer: MainCameraStreamer,
        screenShareStreamer: ScreenShareStreamer
    ): InCall {
        // The outgoing video options are default-constructed; nothing here attaches a camera
        // stream to them.
        val acceptOptions =
            Teams(
                AcceptTeamsCallOptions()
                    .also { it.setOutgoingVideoOptions(OutgoingVideoOptions()) }
            )
        val almerCall: CommonCall =
            withContext(appDispatchers.IO) { incomingCall.accept(context, acceptOptions).get() as CommonCall }
        val acceptAttributes = mapOf("IS_FROM_ADDON" to false)
        log.debug { "Datadog action Accept Call, attrs: $acceptAttributes" }
        // The action is recorded only after the call was accepted. Its attributes are the flag
        // plus the target title, two entries in all.
        monitor.addAction(
            RumActionType.TAP,
            "Accept Call",
            acceptAttributes + ("action.target.title" to "Accept Call"),
        )
        // The authorization flag and the participant wait are fixed here for every accepted Teams
        // call.
        return InCall(
            callName = callerName.orEmpty(),
            callType = CallType.Incoming,
            call = almerCall,
            context = context,
            mainCameraStreamer = cameraStreamer,
            isAuthorized = true,
            screenShareStreamer = screenShareStreamer,
            lifecycleOwner = lifecycleOwner,
            waitForParticipants = false,
        )
    }

    override fun reject(): CallScreenState.Idle {
        // The call is declined first, and only then is the rejection recorded for monitoring.
        incomingCall.reject()
        val rejectAttributes = mapOf("IS_FROM_ADDON" to false)
        log.debug { "Datadog action Reject Call, attrs: $rejectAttributes" }
        monitor.addAction(
            RumActionType.TAP,
            "Reject Call",
            rejectAttributes + ("action.target.title" to "Reject Call"),
        )
        return CallScreenState.Idle(null)
    }

}
