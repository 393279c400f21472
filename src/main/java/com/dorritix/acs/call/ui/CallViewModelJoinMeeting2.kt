package com.dorritix.acs.call.ui

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.datadog.android.rum.RumActionType
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.azureproxy.callagent.ACSCallAgent
import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.tracking.log
import com.dorritix.acs.tracking.monitor

/**
 * Joins the Teams meeting from the Idle state with the given agent and returns whatever
 * joinMeeting yields.
 */
class CallViewModelJoinMeeting2(
	private val context: Context,
	private val meeting: Meeting,
	private val isOrganizer: Boolean,
	private val lifecycleOwner: LifecycleOwner,
):  suspend (
		CallScreenState.Idle,
		AlmerCallAgent,
	) -> Any? {
	override suspend fun invoke(
		idle: CallScreenState.Idle,
		agent: AlmerCallAgent,
	): Any? {
		// Track the join action in Datadog before joining
		val attrs = mapOf("IS_ANONYMOUS" to (agent is ACSCallAgent))
		log.debug { "Datadog action Join Meeting, attrs: $attrs" }
		monitor.addAction(
			RumActionType.TAP,
			"Join Meeting",
			linkedMapOf<String, Any?>("action.target.title" to "Join Meeting").apply { putAll(attrs) },
		)
		// The URL is cast to Teams, so a meeting with any other URL kind throws ClassCastException
		// here, after the action is already recorded.
		return CallScreenState.joinMeeting(
			context,
			agent,
			meeting.meetingUrl as MeetingUrl.Teams,
			meeting.subject,
			isOrganizer,
			lifecycleOwner,
		)
	}
}
