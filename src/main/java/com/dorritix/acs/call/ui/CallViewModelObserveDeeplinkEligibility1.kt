package com.dorritix.acs.call.ui

import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.common.MsTeamsError

class CallViewModelObserveDeeplinkEligibility1(
	) : suspend (
		CallScreenState,
		Set<*>,
		MsTeamsError?,
	) -> Boolean {
	/**
	 * True only while Idle and either the set is empty or an error is present.
	 */
	override suspend fun invoke(
		state: CallScreenState,
		set: Set<*>,
		error: MsTeamsError?,
	): Boolean =
		state is CallScreenState.Idle && (
			set.isEmpty()
			|| error != null
		)
}
