package com.dorritix.acs.call.ui

import kotlinx.coroutines.flow.FlowCollector

class CallViewModelObserveRinging4(
	private val viewModel: CallViewModel,
) : suspend (
		FlowCollector<*>,
		Throwable?,
) -> Unit{
	/**
	 * Runs whether the flow completes or fails, since throwable is ignored.
	 */
	override suspend fun invoke(
		collector: FlowCollector<*>,
		throwable: Throwable?,
	) {
		// Stop every ringing effect
		viewModel.flashlightFlickeringJob?.cancel(null)
		// Nulled after cancel so a later check sees no running effect.
		viewModel.flashlightFlickeringJob = null
		viewModel.lobbyBeepJob?.cancel(null)
		viewModel.lobbyBeepJob = null
		viewModel.audioPlayer.stop()
		viewModel.toneManager.release()
	}
}
