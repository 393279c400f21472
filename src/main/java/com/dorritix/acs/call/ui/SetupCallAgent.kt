package com.dorritix.acs.call.ui

import com.dorritix.acs.system.data.PowerEvent
import com.dorritix.acs.system.data.PowerEventRepositoryImpl
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

suspend fun CallViewModel.startAgent() {
    getOrCreateAgent(false)
}

suspend fun CallViewModel.observeCallStates() {
    state.collectLatest(callModelStateHandler)
}

/**
 * Suspends until the first Plugged event. If the countdown ends first, this coroutine is cancelled
 * and the reset below never runs.
 */
suspend fun CallViewModel.handlePluggedEvent() {
    (powerEventRepository as PowerEventRepositoryImpl).events
        .filter { it is PowerEvent.Plugged }
        .first()
    CallViewModel.log.d { "Plugged event received, cancelling countdown." }
    joinFlowJob?.cancel()
    joinFlowJob = null
    resetState()
    updateDeeplink(null)
}
