package com.dorritix.acs.call.ui

import androidx.lifecycle.viewModelScope
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.call.domain.model.IncomingTeamsCall
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.user.domain.model.Presence
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Dispatches on classId: 0 takes a CallScreenState, 1 a list of addon calls, and any other id a
 * set of Teams calls. A value of the wrong type throws ClassCastException.
 */
class CallViewModelObserveCallState(
	private val classId: Int,
	private val viewModel: CallViewModel,
) : suspend (Any?) -> Unit {
	@Suppress("UNCHECKED_CAST")
	override suspend fun invoke(value: Any?) {
		when (classId) {
			// Call state changes: clear the error and update the presence
			0 -> {
				val callState = value as CallScreenState
				val presenceRepository = viewModel.presenceRepository
				// Cleared on every state change, including Idle.
				viewModel._error.value = null
				when (callState) {
					is CallScreenState.EndedCall -> {
						presenceRepository.setPresenceAsync(Presence.AVAILABLE)
						// An invalid token discards the cached agent and builds a new one. The
						// clear runs on the provider's scope without being awaited, so
						// setupCallAgent may start before it finishes.
						if (callState.reason == CallEndReason.NoAccessOrInvalidToken) {
							val teamsCallAgentProvider = viewModel.teamsCallAgentProvider
							teamsCallAgentProvider.scope.launch { teamsCallAgentProvider.clearCallAgent() }
							viewModel.setupCallAgent()
						}
					}
					is InCall -> presenceRepository.setPresenceAsync(Presence.BUSY)
					is CallScreenState.Idle -> { }
					else -> throw NoWhenBranchMatchedException()
				}
			}
			// Incoming calls from the addon: handle the new ones and add them all
			1 -> {
				val incomingCalls = viewModel._incomingCalls
				val codes = value as List<IncomingAddonCallUiModel>
				CallViewModel.log.debug { "Incoming call codes $codes" }
				// Only codes not already held ring, each in its own coroutine. A repeated code is
				// matched by equality and does not ring again.
				val newCalls = codes.filter { it !in incomingCalls.value }
				for (call in newCalls) {
					viewModel.viewModelScope.launch { viewModel.onNewIncomingAddonCall(call) }
				}
				// Every code is added, new or not.
				incomingCalls.update { it + codes }
			}
			// Incoming Teams calls replace the previous ones; addon calls are kept
			else -> {
				val calls = value as Set<IncomingTeamsCall>
				val uiModels = calls.map { call ->
					IncomingTeamsCallUiModel(call, call.almerIncomingCall, viewModel.appDispatchers)
				}
				// Teams entries missing from the new set are dropped; addon entries always
				// survive.
				viewModel._incomingCalls.update { current ->
					(current.filterIsInstance<IncomingAddonCallUiModel>() + uiModels).toSet()
				}
			}
		}
	}
}
