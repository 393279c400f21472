package com.dorritix.acs.system

import android.content.Context
import com.diamondedge.logging.logging
import com.dorritix.acs.call.azureproxy.callagent.ACSCallAgent
import com.dorritix.acs.call.azureproxy.callagent.AlmerTeamsCallAgent
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.deeplinks.StartCallDeepLinkHandler
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * Ends the calls of the current call agent when the device is unplugged during a call that a
 * start-call deep link opened, so the call on unplug does not start into a room that is still
 * held. Launched without waiting: the hang-ups are not awaited, as the agent's dispose does.
 */
internal fun launchTerminateRoomWorkaround(context: Context) {
    val koin = GlobalContext.get()
    val deepLinkHandler = koin.get<StartCallDeepLinkHandler>()
    CoroutineScope(koin.get<AppDispatchers>().IO).launch {
        when (val agent = koin.get<TeamsCallAgentProvider>().callAgentFlow.value) {
            is AlmerTeamsCallAgent -> agent.callAgent.calls.orEmpty().forEach { it.hangUp() }
            is ACSCallAgent -> agent.callAgent.calls.orEmpty().forEach { it.hangUp() }
            else -> {}
        }
        deepLinkHandler.callSessionId = null
        logging("PowerEventReceiver").d { "Terminated the deep-linked call for ${context.packageName}" }
    }
}
