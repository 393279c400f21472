/*
 * Builds and caches one Azure Communication Services call agent, choosing an ACS agent or a Teams
 * agent by the kind of communication token returned. getOrCreateAgent runs under a mutex on the
 * default dispatcher. It first disposes an agent made for another account or an outdated guest
 * name, then returns any agent still held. Otherwise it fetches a token, wraps it in a credential
 * that refreshes through the same use case, and publishes the new agent on callAgentFlow. reset
 * and clearCallAgent take the same mutex to dispose the held agent, so creation and disposal never
 * run at once.
 */
package com.dorritix.acs.call.data

import android.content.Context
import android.os.Build
import com.azure.android.communication.calling.CallAgentOptions
import com.azure.android.communication.calling.CallClient
import com.azure.android.communication.common.CommunicationTokenCredential
import com.azure.android.communication.common.CommunicationTokenRefreshOptions
import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.annotation.UnsafeResultErrorAccess
import com.github.michaelbull.result.annotation.UnsafeResultValueAccess
import com.github.michaelbull.result.unwrap
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.call.azureproxy.callagent.ACSCallAgent
import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.azureproxy.callagent.AlmerTeamsCallAgent
import com.dorritix.acs.call.domain.GetCommunicationTokenUseCase
import com.dorritix.acs.call.domain.model.CommunicationToken
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.user.domain.GetUserProfileUseCase
import com.dorritix.common.DeviceType
import com.dorritix.common.Environment
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.device.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class TeamsCallAgentProvider(

    private val applicationContext: Context,

    private val azureCallClient: CallClient,



    private val appDispatchers: AppDispatchers,
    private val getCommunicationTokenUseCase :GetCommunicationTokenUseCase,
    private val userProfileUseCase: GetUserProfileUseCase,
    internal val guestNameRepository: GuestNameRepository,
    private val authSessionRepository: DefaultAuthSessionRepository,
    private val anonymousSessionRepository: DefaultAnonymousSessionRepository,

) {
    /**
     * Holds the live agent or null, and is written only under the mutex. Collectors see each new
     * agent and a null after each disposal.
     */
    private val _callAgentFlow = MutableStateFlow<AlmerCallAgent?>(null)
    val callAgentFlow = _callAgentFlow.asStateFlow()

    /**
     * Serializes creation and disposal, so two callers cannot both build an agent, and an agent
     * cannot be disposed while another is being created.
     */
    private val mutex = Mutex()

    internal val scope = CoroutineScope(appDispatchers.Default)

    /**
     * Name the current ACS agent was created with, compared against the guest name on each
     * request. It is not set when a Teams agent is created.
     */
    private var acsDisplayName: String? = null

    /** The account the held agent was made for; null for a guest's agent. */
    private var agentAccountId: String? = null

    @OptIn(UnsafeResultValueAccess::class, UnsafeResultErrorAccess::class)
    suspend fun getOrCreateAgent(): Result<AlmerCallAgent, MsTeamsError> =
        withContext(appDispatchers.Default) {

            mutex.withLock {

                // An agent made for another session (a guest's, before the first sign-in) is
                // disposed, so the signed-in user's identity is used from now on.
                val accountId = authSessionRepository.getActiveAccount()?.id
                // Example: a guest agent was stored with agentAccountId null; after sign-in
                // accountId is "a1", the two differ, and the guest agent is disposed before
                // anything else runs.
                if (accountId != agentAccountId) _callAgentFlow.value?.let { disposeAgent(it) }

                // For guest sessions (no active account), a changed guest display name means the
                // existing agent is disposed and the token dropped so a new ACS identity is used.
                if (authSessionRepository.getActiveAccount() == null) {
                    val currentGuest = guestNameRepository.getDisplayName()
                    // After reset, acsDisplayName is null, so any non-null guest name counts as
                    // changed and the anonymous token is cleared even if no agent is held; a null
                    // guest name matches and keeps it.
                    if (currentGuest != acsDisplayName) {
                        log.debug { "Guest name changed, using a new ACS identity" }
                        _callAgentFlow.value?.let { disposeAgent(it) }
                        anonymousSessionRepository.clearToken()
                    }
                }

                // An agent is still held here only if both checks above kept it.
                val existingAgent = _callAgentFlow.value
                if (existingAgent != null) {
                    return@withLock Ok(existingAgent)
                }

                // The first fetch passes false and the refresher passes true. On Err the method
                // returns early, and the flow stays null.
                val tokenResult = getCommunicationTokenUseCase.execute(false)
                if (tokenResult.isErr) {
                    return@withLock Err(tokenResult.error)
                }
                val communicationToken = tokenResult.value

                // Supplies a fresh token whenever the SDK asks for one
                val tokenRefresher: () -> String = {
                    when (val refreshedToken = runBlocking { getCommunicationTokenUseCase.execute(true) }.unwrap()) {
                        is CommunicationToken.ACS -> refreshedToken.token
                        is CommunicationToken.Teams -> refreshedToken.token
                    }
                }

                val newAgent = when (communicationToken) {
                    is CommunicationToken.ACS -> {
                        // Guests use their chosen name; signed-in users their profile name,
                        // falling back to a device identifier when the profile can't be loaded.
                        val userProfileResult = userProfileUseCase.execute()
                        val displayName = when {
                            authSessionRepository.getActiveAccount() == null -> guestNameRepository.getDisplayName()
                            userProfileResult.isOk -> userProfileResult.value.displayName
                            // Arc2 devices use their serial number as the fallback; all other
                            // devices use the build's device name.
                            Environment.deviceType == DeviceType.Arc2 -> Device.getSerialNumber()
                            else -> Build.DEVICE
                        }.also { acsDisplayName = it }
                        // false turns off proactive refresh, so the refresher runs only when the
                        // SDK asks. The token just fetched is the initial value.
                        val tokenRefreshOptions = CommunicationTokenRefreshOptions(tokenRefresher, false, communicationToken.token)
                        val acsCallAgent = azureCallClient.createCallAgent(applicationContext, CommunicationTokenCredential(tokenRefreshOptions), CallAgentOptions().apply {
                            setDisplayName(displayName)
                        }).get()
                        ACSCallAgent(acsCallAgent)
                    }
                    is CommunicationToken.Teams -> {
                        val tokenRefreshOptions = CommunicationTokenRefreshOptions(tokenRefresher, false, communicationToken.token)
                        // Teams agents are created without display-name options, and
                        // acsDisplayName keeps its earlier value.
                        val teamsCallAgent = azureCallClient.createTeamsCallAgent(applicationContext, CommunicationTokenCredential(tokenRefreshOptions)).get()
                        AlmerTeamsCallAgent(teamsCallAgent)
                    }
                }
                log.debug { "Created new call agent $newAgent" }
                _callAgentFlow.value = newAgent
                // Stored only after a successful creation, so the next call can detect a sign-in
                // or sign-out. It is null for guests.
                agentAccountId = accountId
                return@withLock Ok(newAgent)
            }

        }

    /** Disposes the agent and forgets the display name, as after signing out. */
    suspend fun reset() = mutex.withLock {
        // agentAccountId is left as is; it is compared again on the next request.
        _callAgentFlow.value?.let { disposeAgent(it) }
        acsDisplayName = null
    }

    /**
     * Callers must hold the mutex. Setting the flow to null makes the next getOrCreateAgent build
     * a new agent.
     */
    private fun disposeAgent(agent: AlmerCallAgent) {
        agent.dispose()
        log.debug { "Disposed call agent $agent" }
        _callAgentFlow.value = null
    }

    /**
     * Disposes the current agent, so that the next request creates a new one.
     */
    suspend fun clearCallAgent() = mutex.withLock {
        // Unlike reset, this keeps acsDisplayName, so the next guest-name check still compares
        // against the old name.
        _callAgentFlow.value?.let(::disposeAgent)
    }

    companion object {
        private val log = logging()
    }

}
