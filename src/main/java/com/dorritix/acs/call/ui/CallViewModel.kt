package com.dorritix.acs.call.ui

import android.content.Context
import android.content.Intent
import com.dorritix.acs.deeplinks.DeeplinkParser
import android.content.pm.PackageManager
import android.media.ToneGenerator
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.datadog.android.rum.RumActionType
import com.diamondedge.logging.logging
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.dorritix.acs.R
import com.dorritix.acs.addon.AddonCodesRepository
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.azureproxy.callagent.ACSCallAgent
import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.IncomingTeamsCallsRepository
import com.dorritix.acs.call.domain.ObserveAvailableInCallCommandsUseCase
import com.dorritix.acs.call.domain.ObserveFeatureGatesUseCase
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.call.domain.model.CallSource
import com.dorritix.acs.call.domain.model.CallTarget
import com.dorritix.acs.call.domain.model.Deeplink
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.call.domain.model.StartingCallState
import com.dorritix.acs.call.domain.model.IncomingTeamsCall
import com.azure.android.communication.calling.CallState
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.call.service.IncomingCallAppStateTracker
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.commands.WearHfInCallCommandsController
import com.dorritix.acs.call.ui.utils.ZoomMeetingLauncher
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.common.MsalAdminConsentRequired
import com.dorritix.acs.common.audio.AudioPlayer
import com.dorritix.acs.common.audio.ToneGeneratorManager
import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.domain.AddToCallHistoryUseCase
import com.dorritix.acs.contacts.domain.ContactsRepository
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.system.domain.PowerEvent
import com.dorritix.acs.system.domain.PowerEventRepository
import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.common.value
import com.dorritix.acs.tracking.log as trackActionLog
import com.dorritix.acs.tracking.monitor
import com.dorritix.acs.user.domain.PresenceRepository
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.TorchCommander
import com.dorritix.realcompose.BaseViewModel
import kotlinx.collections.immutable.persistentMapOf
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.net.URLEncoder
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * ViewModel managing the call screen state and exposing call related updates to the UI.
 *
 * This ViewModel:
 * - Initializes the call agent and reports its errors
 * - Observes incoming Teams calls and connect request codes
 * - Tracks deeplinks and whether they can be handled
 * - Starts outgoing calls and joins meetings
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Suppress("LongParameterList")
class CallViewModel(
    private val addonCodesRepository: AddonCodesRepository,
    private val callAgentProvider: TeamsCallAgentProvider,
    private val audioPlayer: AudioPlayer,
    private val presenceRepository: PresenceRepository,
    private val contactsRepository: ContactsRepository,
    private val addToCallHistoryUseCase: AddToCallHistoryUseCase,
    private val observeAvailableInCallCommandsUseCase: ObserveAvailableInCallCommandsUseCase,
    observeFeatureGatesUseCase: ObserveFeatureGatesUseCase,
    private val wearHfController: WearHfInCallCommandsController,
    private val powerEventRepository: PowerEventRepository,
    private val torchCommander: TorchCommander,
    private val toneGeneratorManager: ToneGeneratorManager,
    val eisManager: EisManager,
    private val mainCameraStreamer: MainCameraStreamer,
    private val screenShareStreamer: ScreenShareStreamer,
    private val appConfigRepository: AppConfigRepository,
    private val incomingTeamsCallsRepository: IncomingTeamsCallsRepository,
    private val incomingCallAppStateTracker: IncomingCallAppStateTracker,
    private val dispatchers: AppDispatchers,
) : BaseViewModel<CallScreenState>(CallScreenState.Idle(null)) {

    /**
     * A Set keeps an equal incoming call from being listed twice.
     */
    private val _incomingCalls = MutableStateFlow<Set<IncomingCallUiModel>>(emptySet())
    val incomingCalls: StateFlow<Set<IncomingCallUiModel>> = _incomingCalls.asStateFlow()

    private val _deeplink = MutableStateFlow<Deeplink?>(null)
    val deeplink: StateFlow<Deeplink?> = _deeplink.asStateFlow()

    private val _isEligibleForDeeplink = MutableStateFlow(false)
    val isEligibleForDeeplink: StateFlow<Boolean> = _isEligibleForDeeplink.asStateFlow()

    internal val _error = MutableStateFlow<MsTeamsError?>(null)
    val error: StateFlow<MsTeamsError?> = _error.asStateFlow()

    private var flashlightFlickeringJob: Job? = null
    var joinFlowJob: Job? = null
    /** The last accept flow, which a later accept leaves running. */
    private var acceptJob: Job? = null
    private var lobbyBeepJob: Job? = null

    /**
     * The unplug events for the incoming prompt while answering on unplug is configured; each
     * collector reads the config and subscribes once collection starts.
     */
    val unplugEvents = flow { collectAnswerOnUnplug(this) }

    /**
     * flatMapLatest drops the previous command observation on every state change. Any state other
     * than InCall yields an empty list.
     */
    val availableInCallCommands = state
        .flatMapLatest { state ->
            when (state) {
                is InCall -> observeAvailableInCallCommandsUseCase(state)
                else -> flowOf(emptyList())
            }
        }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * combine waits for both sources to emit once, so the empty gate map is shown until then.
     * WhileSubscribed(5_000) keeps the upstream alive for 5 s after the last subscriber leaves.
     */
    val featureGates: StateFlow<FeatureGatesState> = observeFeatureGatesUseCase.observe()
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            FeatureGatesState(persistentMapOf()),
        )

    init {
        incomingTeamsCallsRepository.incomingCalls
            .onStart { log.debug { "Observing incoming Teams calls" } }
            .onEach { onIncomingTeamsCalls(it) }
            .launchIn(viewModelScope)

        addonCodesRepository.connectRequestCodes
            .map { codes -> codes.map { IncomingAddonCallUiModel(it) }.toSet() }
            .distinctUntilChanged()
            .onStart { log.debug { "Observing connect request codes" } }
            .onEach { onIncomingAddonCalls(it.toList()) }
            .launchIn(viewModelScope)

        // Ring while there are incoming calls outside of an active call; inside a call the call's
        // own state and its lobby decide.
        combine(state, incomingCalls) { screenState, calls -> Pair(screenState, calls) }
            .flatMapLatest { (screenState, calls) ->
                when {
                    screenState is InCall -> combine(
                        screenState.callState,
                        screenState.remoteParticipantsState,
                        ::shouldRing,
                    )
                    calls.isNotEmpty() -> flowOf(RingingMode.INCOMING)
                    else -> flowOf(RingingMode.NOT_RINGING)
                }
            }
            .distinctUntilChanged()
            .onStart { flashlightFlickeringJob?.cancel() }
            .onEach { playRingingMode(it) }
            .onCompletion {
                // onCompletion runs when the collection ends, including cancellation of
                // viewModelScope, so both jobs are stopped with the ViewModel.
                // Stop every ringing effect
                flashlightFlickeringJob?.cancel(null)
                // Nulled after cancel so a later check sees no running effect.
                flashlightFlickeringJob = null
                lobbyBeepJob?.cancel(null)
                lobbyBeepJob = null
                audioPlayer.stop()
                withContext(NonCancellable) { toneGeneratorManager.release() }
            }
            .launchIn(viewModelScope)

        // WearHF is given the call's commands while it lasts; the empty list of an ended call
        // withdraws them.
        availableInCallCommands
            .onEach { wearHfController.setCommands(it) }
            .launchIn(viewModelScope)

        // The first agent request uses a clean start, so admin consent errors reach the error
        // flow.
        viewModelScope.launch { getOrCreateAgent(createOnCleanStart = true) }

        viewModelScope.launch { observeCallStates() }

        deeplink
            .onStart { log.debug { "Observing deeplinks" } }
            .launchIn(viewModelScope)

        combine(
            state,
            incomingCalls,
            error
        ) { screenState, calls, currentError ->
            // True only while Idle and either the set is empty or an error is present.
            screenState is CallScreenState.Idle && (
                calls.isEmpty()
                || currentError != null
            )
        }
            .distinctUntilChanged()
            .onStart { _isEligibleForDeeplink.value = false }
            .onEach { _isEligibleForDeeplink.value = it }
            .launchIn(viewModelScope)

    }

    /**
     * Ringing mode from the call state and the lobby participants.
     * RINGING takes precedence, so pending lobby participants are ignored while the call itself is
     * ringing.
     */
    private fun shouldRing(callState: CallState, debouncedMap: ParticipantsManagerState): RingingMode =
        if (callState == CallState.RINGING) {
            RingingMode.OUTGOING
        } else {
            if (debouncedMap.pendingLobbyParticipants.isNotEmpty()) {
                RingingMode.INCOMING_FROM_LOBBY
            } else {
                RingingMode.NOT_RINGING
            }
        }


    // Call state changes: clear the error and update the presence
    private suspend fun callModelStateHandler(callState: CallScreenState) {
        // Cleared on every state change, including Idle.
        _error.value = null
        when (callState) {
            is CallScreenState.EndedCall -> {
                presenceRepository.setPresenceAsync(Presence.AVAILABLE)
                // An invalid token discards the cached agent and builds a new one. The
                // clear runs on the provider's scope, and setupCallAgent starts once it
                // finishes.
                if (callState.reason == CallEndReason.NoAccessOrInvalidToken) {
                    callAgentProvider.scope.launch {
                        callAgentProvider.clearCallAgent()
                        setupCallAgent()
                    }
                }
            }
            is InCall -> presenceRepository.setPresenceAsync(Presence.BUSY)
            is CallScreenState.Idle -> { }
        }
    }

    // Incoming calls from the addon: handle the new ones and add them all
    private fun onIncomingAddonCalls(codes: List<IncomingAddonCallUiModel>) {
        val incomingCalls = _incomingCalls
        log.debug { "Incoming call codes $codes" }
        // Only codes not already held ring, each in its own coroutine. A repeated code is
        // matched by equality and does not ring again.
        val newCalls = codes.filter { it !in incomingCalls.value }
        for (call in newCalls) {
            viewModelScope.launch { onNewIncomingAddonCall(call) }
        }
        // Every code is added, new or not.
        incomingCalls.update { it + codes }
    }

    // Incoming Teams calls replace the previous ones; addon calls are kept
    private fun onIncomingTeamsCalls(calls: Set<IncomingTeamsCall>) {
        val uiModels = calls.map { call ->
            IncomingTeamsCallUiModel(call, call.almerIncomingCall, dispatchers)
        }
        // Teams entries missing from the new set are dropped; addon entries always
        // survive.
        _incomingCalls.update { current ->
            (current.filterIsInstance<IncomingAddonCallUiModel>() + uiModels).toSet()
        }
    }

    /**
     * A connect code expires after a minute unless it is handled first.
     */
    private suspend fun onNewIncomingAddonCall(model: IncomingAddonCallUiModel) {
        delay(1.minutes)
        // Runs after a minute, unless the coroutine is cancelled first.
        markIncomingCallHandled(model, false)
    }

    private suspend fun observeCallStates() {
        state.collectLatest(::callModelStateHandler)
    }

    /**
     * Forwards power events only when answering on unplug is enabled.
     */
    private suspend fun collectAnswerOnUnplug(collector: FlowCollector<Any?>) {
        val appConfig = appConfigRepository.getConfig()
        // Config is read once per collection, so later changes to answerOnUnplug don't affect an
        // active collector.
        if (!appConfig.answerOnUnplug) return

        powerEventRepository.unplugEvents.collect(collector)
    }

    private suspend fun playRingingMode(mode: RingingMode) {
        when (mode) {
            RingingMode.INCOMING -> {
                val appConfig = appConfigRepository.getConfig()
                // The isActive check stops repeated RINGING calls from starting a second flicker
                // loop. A null job counts as not running.
                if (appConfig.flashOnRinging == AppConfig.FlashOnRinging.Always && flashlightFlickeringJob?.isActive != true) {
                    val job = viewModelScope.launch {
                        flashlightFlicker()
                    }
                    // Clears the reference when flickering ends or is cancelled, so a later
                    // RINGING can start it again.
                    job.invokeOnCompletion { if (flashlightFlickeringJob === job) flashlightFlickeringJob = null }
                    flashlightFlickeringJob = job
                }
                audioPlayer.playFile()
            }
            RingingMode.INCOMING_FROM_LOBBY -> {
                if (lobbyBeepJob?.isActive == true) return
                lobbyBeepJob = viewModelScope.launch {
                    lobbyBeepLoop(this)
                }
            }
            RingingMode.OUTGOING -> audioPlayer.playFile()
            else -> {
                // Stops all ringing feedback and releases the tone generator.
                flashlightFlickeringJob?.cancel()
                flashlightFlickeringJob = null

                lobbyBeepJob?.cancel()
                lobbyBeepJob = null

                audioPlayer.stop()
                toneGeneratorManager.release()
            }
        }
    }

    private suspend fun lobbyBeepLoop(scope: CoroutineScope) {
        // Cancelling lobbyBeepJob ends the loop, either here or inside delay.
        while (scope.isActive) {
            toneGeneratorManager.playBeep(ToneGenerator.TONE_SUP_CALL_WAITING)
            delay(LOBBY_BEEP_INTERVAL)
        }
    }

    /**
     * Toggles the torch every [FLASHLIGHT_FLICKER_INTERVAL] until cancelled, then turns it off.
     */
    private suspend fun flashlightFlicker() {
        var torchOn = false
        try {
            while (true) {
                torchOn = !torchOn
                torchCommander.setTorch(torchOn)
                delay(FLASHLIGHT_FLICKER_INTERVAL)
            }
        } finally {
            torchCommander.setTorch(false)
        }
    }

    /**
     * Suspends until the first Plugged event. If the countdown ends first, this coroutine is cancelled
     * and the reset below never runs.
     */
    private suspend fun handlePluggedEvent() {
        powerEventRepository.events
            .filter { it is PowerEvent.Plugged }
            .first()
        log.d { "Plugged event received, cancelling countdown." }
        joinFlowJob?.cancel()
        joinFlowJob = null
        resetState()
        updateDeeplink(null)
    }

    private suspend fun CoroutineScope.runCountdownSequence(
        seconds: Int,
        onTick: suspend (Int) -> Unit
    ) {
        try {
            launch {
                // Cancels the countdown when a "Plugged" event is received.
                handlePluggedEvent()
            }

            // One tick and beep per remaining second, each followed by a one second pause.
            for (i in seconds downTo 1) {
                onTick(i)
                toneGeneratorManager.playBeep(ToneGenerator.TONE_PROP_BEEP)
                delay(1.toDuration(DurationUnit.SECONDS))
            }
        } finally {
            // Stops the plugged-event watcher, so it can no longer cancel the join or reset state
            // after the countdown ends.
            coroutineContext.cancelChildren()
            // Keeps the release running even when the countdown itself was cancelled.
            withContext(NonCancellable) {
                toneGeneratorManager.release()
            }
        }
    }

    /**
     * Cancels a countdown or a join still in progress and goes back to Idle.
     */
    fun cancelCountdown() {
        joinFlowJob?.cancel()
        joinFlowJob = null
        resetState()
        updateDeeplink(null)
    }

    /**
     * Rejects the incoming call and marks it handled.
     */
    fun endIncomingCall(incomingCall: IncomingCallUiModel) {
        incomingCall.reject()
        markIncomingCallHandled(incomingCall, false)
    }

    /**
     * Reports an error; only the first error is kept.
     */
    private fun reportError(error: MsTeamsError) {
        log.w { "Reporting error $error" }
        _error.compareAndSet(null, error)
    }

    /**
     * Accepts an incoming call: the call becomes the current state and ends it on its own end.
     */
    fun acceptCall(call: IncomingCallUiModel, context: Context, owner: LifecycleOwner) {
        markDeeplinkHandled()
        // A start or join still waiting for the incoming calls to clear (or counting down) gives
        // way to the accepted call: accept suspends after the prompt is removed, so that flow
        // would otherwise resume while the state is still Idle.
        joinFlowJob?.takeIf { it.isActive && it !== acceptJob }?.let { pending ->
            pending.cancel()
            if (currentState is CallScreenState.Idle) resetState()
        }
        joinFlowJob = viewModelScope.launch {
            getOrCreateAgent(createOnCleanStart = true)
                .onSuccess { agent ->
                    markIncomingCallHandled(call, true)
                    val inCall = call.accept(context, owner, agent, mainCameraStreamer, screenShareStreamer)
                    // Only end the call if it is still the current one
                    inCall.onCallEndListener = { reason ->
                        if (currentState == inCall) {
                            currentState = CallScreenState.EndedCall(inCall.callType, reason)
                        }
                    }
                    currentState = inCall
                    addIncomingCallToHistory(call)
                }
                .onFailure(::reportError)
        }
        acceptJob = joinFlowJob
    }

    private suspend fun addIncomingCallToHistory(model: IncomingCallUiModel) {
        when (model) {
            is IncomingTeamsCallUiModel -> {
                // A Teams call with no caller id is not recorded.
                val callerId = model.callerId ?: return
                withContext(addToCallHistoryUseCase.dispatchers.IO) {
                    addToCallHistoryUseCase.contactsRepository.addToCallHistory(callerId)
                }
            }
            is IncomingAddonCallUiModel -> {
                withContext(addToCallHistoryUseCase.dispatchers.IO) {
                    addToCallHistoryUseCase.contactsRepository.addToCallHistory(model.callerId)
                }
            }
        }
    }

    private suspend fun addContactToHistory(contact: UserContact) {
        withContext(addToCallHistoryUseCase.dispatchers.IO) {
            addToCallHistoryUseCase.contactsRepository.addToCallHistory(contact.id)
        }
    }

    /** The home screen's start. */
    fun launchCleanup() {
        setupCallAgent()
    }

    /** A deeplink that opened the start screen; no intent or no match leaves the deeplink as it is. */
    internal fun parseDeeplink(intent: Intent?, parser: DeeplinkParser) {
        intent?.let(parser::parseOrNull)?.let(::updateDeeplink)
    }

    /** The name a guest joins with, as last saved. */
    val guestName: String get() = callAgentProvider.guestNameRepository.displayName

    /** True while the call's activity is below STARTED and the screen is being shared. */
    fun isPipObservable(): Flow<Boolean> = state.flatMapLatest { call ->
        if (call !is InCall) return@flatMapLatest flowOf(false)
        combine(call.lifecycleOwner.lifecycle.currentStateFlow, call.activeStreamer) { lifecycle, streamer ->
            // States order as DESTROYED < INITIALIZED < CREATED < STARTED < RESUMED, so this
            // is true for CREATED and below.
            lifecycle < Lifecycle.State.STARTED && streamer is ScreenShareStreamer
        }
    }

    fun setupCallAgent() {
        log.info { "Setting up a call agent, if not yet created" }
        // Passing false means an admin consent failure from this path sets no error.
        viewModelScope.launch { getOrCreateAgent(createOnCleanStart = false) }
    }

    fun resetState() {
        currentState = CallScreenState.Idle(null)
    }

    suspend fun getOrCreateAgent(createOnCleanStart: Boolean): Result<AlmerCallAgent, MsTeamsError> {
        // Reports a call agent that takes too long to initialize
        val mainJobToCancel = viewModelScope.launch {
            delay(CALL_AGENT_INIT_TOO_LONG)
            log.warn { "Call agent initialization takes longer than $CALL_AGENT_INIT_TOO_LONG (clean start: $createOnCleanStart)" }
        }
        return try {
            callAgentProvider.getOrCreateAgent()
                .onFailure { error ->
                    log.error(error) { "Failed to get call agent" }

                    // takeUnless yields null when the error is admin consent and this is not a
                    // clean start, so such a failure clears any error already shown rather than
                    // leaving it in place.
                    _error.value = error.takeUnless {
                        // admin consent errors are only reported when createOnCleanStart is set
                        it is MsalAdminConsentRequired && !createOnCleanStart
                    }
                }
                .onSuccess { _error.value = null }
        } finally {
            // The finally block runs on success, on failure and on cancellation of the caller, so
            // the 10 s warning fires only while the provider call is still pending.
            mainJobToCancel.cancel()
        }
    }

    fun finishCall(call: InCall) {
        // A stale InCall no longer equal to the current state is ignored, and a second call for
        // the same call does nothing once the state is EndedCall.
        if (currentState == call) {
            call.hangUp(true)
            currentState =
                CallScreenState.EndedCall(
                    call.callType,
                    CallEndReason.UserHungUp
                )
        }
    }

    fun updateDeeplink(eventDeeplink: Deeplink?) {

        _deeplink.update { deeplink ->
            // an unhandled deeplink to the same target is kept
            if (eventDeeplink == null) null
            else if (deeplink?.targetId == eventDeeplink.targetId && !deeplink.handled) deeplink
            else eventDeeplink
        }
    }

    fun markDeeplinkHandled() {
        _deeplink.update { deeplink -> deeplink?.markHandled() }
    }

    fun markIncomingCallHandled(call: IncomingCallUiModel, keepAlive: Boolean) {

        when (call) {

            is IncomingAddonCallUiModel -> {

                val deeplinkToMarkHandled = call.connectionInfo
                _incomingCalls.update { it - call }
                AddonCodesRepository.log.info { "Marking connect code $deeplinkToMarkHandled as handled" }
                addonCodesRepository._connectRequestCodes.update { it - deeplinkToMarkHandled }
            }

            is IncomingTeamsCallUiModel -> {

                val domainCall = call.domainCall
                val removed = incomingTeamsCallsRepository
                    .removeIncomingCall(domainCall)

                // The tracker is notified only when the repository actually removed the call, so
                // marking the same call twice notifies it once.
                if (removed)
                    incomingCallAppStateTracker.onIncomingCallProcessed(keepAlive)
            }
        }

    }

    //region call flow

    /**
     * Starts an outgoing call to the given [UserContact].
     *
     * @param startCallCountdownSeconds Seconds counted down before the call starts; 0 starts it at once.
     * @param callSource Indicates the source of the call action within the app (e.g. conversation screen).
     */
    fun startCall(
        context: Context,
        element: UserContact,
        owner: LifecycleOwner,
        startCallCountdownSeconds: Int,
        callSource: CallSource,
    ) {

        val resolvedCallee = Ref.ObjectRef<UserContact>()
        resolvedCallee.element = element

        // The deeplink is marked handled synchronously, before the coroutine suspends on agent
        // creation.
        markDeeplinkHandled()
        joinFlowJob = viewModelScope.launch {

            // The callee is resolved inside the coroutine because the contact lookup suspends.
            val startingCallState = resolveJoinCall(element, startCallCountdownSeconds, resolvedCallee)
            awaitIncomingThenStart(resolvedCallee, startCallCountdownSeconds)
            // Each tick shows the seconds left before the call starts.
            if (startingCallState.isDelayed) runCountdownSequence(startCallCountdownSeconds) { secondsLeft ->
                currentState = CallScreenState.Idle(StartingCallState(resolvedCallee.element, secondsLeft))
            }
            // A clean start is requested here so admin consent errors are reported when the user
            // places a call.
            getOrCreateAgent(createOnCleanStart = true)
                .onSuccess { agent ->
                    val call = CallScreenState.startCall(context, agent, resolvedCallee.element, owner, mainCameraStreamer, screenShareStreamer)
                    // An outgoing call ends into EndedCall whatever the state is by then.
                    call.onCallEndListener = { reason -> currentState = CallScreenState.EndedCall(call.callType, reason) }
                    currentState = call
                    log.d { "Started call from $callSource" }
                    addContactToHistory(resolvedCallee.element)
                }

        }

    }

    private suspend fun resolveJoinCall(
        callee: UserContact,
        startCallCountdownSeconds: Int,
        resolvedCallee: Ref.ObjectRef<UserContact>,
    ): StartingCallState {
        val resolved = resolveCallee(callee)
        // The resolved callee is also written to resolvedCallee so the caller can reuse it later.
        resolvedCallee.element = resolved
        return StartingCallState(resolved, startCallCountdownSeconds)
    }

    /**
     * Waits on [incomingCalls], then starts the countdown for the callee in [resolvedCallee],
     * which [resolveJoinCall] filled in.
     *
     * If the state is no longer [CallScreenState.Idle] by then, the join flow is cancelled.
     */
    private suspend fun awaitIncomingThenStart(
        resolvedCallee: Ref.ObjectRef<out CallTarget>,
        startCallCountdownSeconds: Int,
    ) {
        // Wait until no incoming call is pending
        incomingCalls.first { it.isEmpty() }
        // Another state may have taken over while waiting, and the countdown must not overwrite it.
        if (currentState !is CallScreenState.Idle) {
            log.d { "State is not idle anymore. Cancelling delayed call." }
            val ownJob = currentCoroutineContext().job
            if (joinFlowJob === ownJob) joinFlowJob = null
            throw CancellationException("State is not idle anymore")
        }
        // Relies on resolvedCallee.element having been set before this point.
        currentState = CallScreenState.Idle(
            StartingCallState(
                resolvedCallee.element,
                startCallCountdownSeconds,
            )
        )
    }

    /**
     * Joins an existing meeting.
     *
     * @param context Used to launch third-party meeting apps (e.g. Zoom) when required.
     *
     * @see Meeting
     * @see MeetingUrl
     */
    fun joinMeeting(context: Context, meeting: Meeting, owner: LifecycleOwner, isOrganizer: Boolean) {

        when (val url = meeting.meetingUrl) {

            is MeetingUrl.Teams -> {
                markDeeplinkHandled()
                joinFlowJob = viewModelScope.launch {
                    // A meeting is joined without a countdown
                    val resolvedMeeting = Ref.ObjectRef<Meeting>()
                    resolvedMeeting.element = meeting
                    awaitIncomingThenStart(resolvedMeeting, 0)
                    getOrCreateAgent(createOnCleanStart = true)
                        .onSuccess { agent ->
                            val call = joinTeamsMeeting(context, meeting, url, isOrganizer, owner, agent)
                            call.onCallEndListener = { reason -> currentState = CallScreenState.EndedCall(call.callType, reason) }
                            currentState = call
                        }
                }
            }

            is MeetingUrl.Zoom -> {
                val zoomLog = ZoomMeetingLauncher.log
                val isZoomAvailable = try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, which maps to false.
                    context.packageManager.getPackageInfo("com.handsfreezoom.app", 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }

                val attributes = mapOf("IS_ZOOM_AVAILABLE" to isZoomAvailable)
                trackActionLog.debug { "Datadog action Join Zoom Meeting, attrs: $attributes" }
                // The action is recorded whether or not the app is available, so failed attempts
                // are tracked too.
                monitor.addAction(
                    RumActionType.TAP,
                    "Join Zoom Meeting",
                    linkedMapOf<String, Any?>("action.target.title" to "Join Zoom Meeting").apply { putAll(attributes) }
                )

                if (!isZoomAvailable) {
                    zoomLog.warn { "Can't start meeting - com.handsfreezoom.app not available" }
                    Toast.makeText(context, R.string.handsfree_zoom_app_not_available, Toast.LENGTH_SHORT).show()
                } else {
                    zoomLog.debug { "Start meeting via Zoom" }
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("hffzoom://?zoomurl=" + URLEncoder.encode(url.url, "UTF-8"))
                    // Required when context is not an Activity, because starting an activity from
                    // such a context without this flag throws.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            }
        }

    }

    /**
     * Joins the Teams meeting with the given agent and returns whatever joinMeeting yields.
     */
    private fun joinTeamsMeeting(
        context: Context,
        meeting: Meeting,
        url: MeetingUrl.Teams,
        isOrganizer: Boolean,
        lifecycleOwner: LifecycleOwner,
        agent: AlmerCallAgent,
    ): InCall {
        // Track the join action in Datadog before joining
        val attrs = mapOf("IS_ANONYMOUS" to (agent is ACSCallAgent))
        trackActionLog.debug { "Datadog action Join Meeting, attrs: $attrs" }
        monitor.addAction(
            RumActionType.TAP,
            "Join Meeting",
            linkedMapOf<String, Any?>("action.target.title" to "Join Meeting").apply { putAll(attrs) },
        )
        return CallScreenState.joinMeeting(
            context,
            agent,
            url,
            meeting.subject,
            isOrganizer,
            lifecycleOwner,
            mainCameraStreamer,
            screenShareStreamer,
        )
    }

    //endregion

    /**
     * How the CallScreen is ringing.
     */
    enum class RingingMode {
        INCOMING,

        INCOMING_FROM_LOBBY,

        OUTGOING,

        /**
         * Not ringing at all; the other three values are all ringing modes.
         */
        NOT_RINGING
    }

    companion object {
        private val log = logging()
        /**
         * Crossing this threshold only logs a warning. Agent creation is neither cancelled nor
         * failed.
         */
        private val CALL_AGENT_INIT_TOO_LONG = 10.seconds
        private val FLASHLIGHT_FLICKER_INTERVAL = 2.seconds
        private val LOBBY_BEEP_INTERVAL = 3.seconds
    }

    /**
     * A blank display name triggers a lookup by id. If nothing is found, the original contact is
     * used unchanged.
     */
    private suspend fun resolveCallee(callee: UserContact): UserContact =
        if (callee.displayName.isNotBlank()) callee
        else contactsRepository.getContact(callee.id, true).value ?: callee

}
