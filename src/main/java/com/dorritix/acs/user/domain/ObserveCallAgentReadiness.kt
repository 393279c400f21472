package com.dorritix.acs.user.domain

import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.model.Feature.Collaborate.FreezeFrame
import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.networking.NetworkManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn

/**
 * Readiness is computed by the top-level lambdas below. A FreezeFrame entry missing from gates is
 * not Granted, so with the flag set it counts as unavailable.
 */
class ObserveCallAgentReadiness(
    val networkManager: NetworkManager,
    val teamsCallAgentProvider: TeamsCallAgentProvider,
    val dispatchers: AppDispatchers,
) {
    /** Readiness is true only while there is internet and a non-null call agent. */
    fun observe(): Flow<Boolean> =
        combine(networkManager.isConnectedToInternet, teamsCallAgentProvider.callAgentFlow, isCallAgentReady)
            .flowOn(dispatchers.Default)
}

// Ready when connected and a call agent has been created.
val isCallAgentReady: suspend (Boolean, AlmerCallAgent?) -> Boolean = { connected, agent ->
    connected && agent != null
}

// True when the flag is set and access to Freeze Frame has not been granted.
val isFreezeFrameUnavailable: suspend (Boolean, FeatureGatesState) -> Boolean = { enabled, state ->
    enabled && state.gates[FreezeFrame] != FeatureAccess.Granted
}
