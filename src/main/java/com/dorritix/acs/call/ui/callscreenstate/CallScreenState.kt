/*
 * Holds the call screen's UI states and the two ways of entering a call: joining a Teams meeting
 * link or calling one contact. Both companion factories pick the SDK options type from the
 * concrete call agent (ACSCallAgent or AlmerTeamsCallAgent) and start the call on that agent's
 * callAgent. They then wrap the resulting CommonCall in an InCall state, passing a flag for
 * whether the Teams agent was used. The camera and screen-share streamers default to instances
 * resolved from the global Koin container, so Koin must be started before either factory is called
 * without them.
 */
package com.dorritix.acs.call.ui.callscreenstate

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.azure.android.communication.calling.CommonCall
import com.azure.android.communication.calling.JoinCallOptions
import com.azure.android.communication.calling.JoinTeamsCallOptions
import com.azure.android.communication.calling.OutgoingVideoOptions
import com.azure.android.communication.calling.StartCallOptions
import com.azure.android.communication.calling.StartTeamsCallOptions
import com.azure.android.communication.common.MicrosoftTeamsUserIdentifier
import com.dorritix.acs.contacts.domain.model.UserContact
import com.azure.android.communication.calling.TeamsMeetingLinkLocator
import com.diamondedge.logging.logging
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.azureproxy.callagent.ACSCallAgent
import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.azureproxy.callagent.AlmerTeamsCallAgent
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.call.domain.model.StartingCallState
import com.dorritix.realcompose.BaseViewState
import org.koin.core.context.GlobalContext

// Sealed class so that the UI/VM can be in only one state at a time.
sealed class CallScreenState : BaseViewState {
    /**
     * Nullable starting state, so Idle can exist before any call setup has been chosen.
     */
    data class Idle(val startingCallState: StartingCallState?) : CallScreenState()

    /**
     * Terminal state that keeps which kind of call ended and why, so the UI can describe the
     * ending.
     */
    data class EndedCall(
        val callType: CallType,
        val reason: CallEndReason,
    ) : CallScreenState()

    companion object {
        /**
         * One logger shared by both factory methods.
         */
        private val log = logging()

        // Joining meeting based on the call agent provided.
        fun joinMeeting(
            context: Context,
            acsCallAgent: AlmerCallAgent,
            meetingUrl: MeetingUrl.Teams,
            deviceName: String,
            isMeetingOrganizer: Boolean,
            lifecycleOwner: LifecycleOwner,
            mainCameraStreamer: MainCameraStreamer = GlobalContext.get().get(),
            screenShareStreamer: ScreenShareStreamer = GlobalContext.get().get(),
        ): InCall {
            // Declared without a value; each branch of the when below assigns it exactly once, so
            // it is definitely initialised before the return.
            val call: CommonCall
            // One locator built from the meeting link serves both agent branches.
            val locator = TeamsMeetingLinkLocator(meetingUrl.url)

            // Only ACSCallAgent gets its own branch; every other agent is cast to
            // AlmerTeamsCallAgent, so an agent of neither type makes the cast throw
            // ClassCastException.
            when (acsCallAgent) {
                is ACSCallAgent -> {
                    // Original Call Agent
                    val joinCallOptions = JoinCallOptions()
                    // Default OutgoingVideoOptions with no stream attached here, so joining does
                    // not start outgoing video at this point.
                    joinCallOptions.outgoingVideoOptions = OutgoingVideoOptions()
                    call = acsCallAgent.callAgent.join(context, locator, joinCallOptions)
                    log.d { "Call id = ${call.id}, direction = ${call.direction}" }
                    // callerInfo may be null, in which case both values are logged as null rather
                    // than throwing.
                    log.d { "Callee displayName = ${call.callerInfo?.displayName}, id = ${call.callerInfo?.identifier}" }
                }
                else -> {
                    // Teams Call Agent
                    val joinTeamsCallOptions = JoinTeamsCallOptions()
                    joinTeamsCallOptions.outgoingVideoOptions = OutgoingVideoOptions()
                    call = (acsCallAgent as AlmerTeamsCallAgent).callAgent.join(context, locator, joinTeamsCallOptions)
                    log.d { "Call id = ${call.id}, direction = ${call.direction}" }
                    log.d { "Callee displayName = ${call.callerInfo?.displayName}, id = ${call.callerInfo?.identifier}" }
                }
            }

            // The fifth argument is true only for the Teams agent; the last argument is always
            // false from this factory.
            return InCall(
                deviceName,
                context,
                call,
                CallType.Meeting(meetingUrl.meetingId, meetingUrl.url, isMeetingOrganizer),
                acsCallAgent is AlmerTeamsCallAgent,
                lifecycleOwner,
                mainCameraStreamer,
                screenShareStreamer,
                false,
            )
        }

        // Calling a contact based on the call agent provided.
        fun startCall(
            context: Context,
            acsCallAgent: AlmerCallAgent,
            callee: UserContact,
            lifecycleOwner: LifecycleOwner,
            mainCameraStreamer: MainCameraStreamer = GlobalContext.get().get(),
            screenShareStreamer: ScreenShareStreamer = GlobalContext.get().get(),
        ): InCall {
            val call: CommonCall
            // The contact id is the user's directory object id.
            val identifier = MicrosoftTeamsUserIdentifier(callee.id)

            when (acsCallAgent) {
                is ACSCallAgent -> {
                    val startCallOptions = StartCallOptions()
                    startCallOptions.outgoingVideoOptions = OutgoingVideoOptions()
                    // The ACS agent takes a list of participants, here a one-element list, while
                    // the Teams agent below takes a single identifier.
                    call = acsCallAgent.callAgent.startCall(context, listOf(identifier), startCallOptions)
                }
                else -> {
                    val startTeamsCallOptions = StartTeamsCallOptions()
                    startTeamsCallOptions.outgoingVideoOptions = OutgoingVideoOptions()
                    call = (acsCallAgent as AlmerTeamsCallAgent).callAgent.startCall(context, identifier, startTeamsCallOptions)
                }
            }
            // Logged once after the when, since both branches assign the same call variable.
            log.d { "Call id = ${call.id}, direction = ${call.direction}" }

            // Unlike joinMeeting, the display name comes from the callee, and the type is always
            // Outgoing.
            return InCall(
                callee.displayName,
                context,
                call,
                CallType.Outgoing,
                acsCallAgent is AlmerTeamsCallAgent,
                lifecycleOwner,
                mainCameraStreamer,
                screenShareStreamer,
                false,
            )
        }
    }
}
