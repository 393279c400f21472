package com.dorritix.acs.call.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import coil3.util.showToastMessage
import com.datadog.android.rum.RumActionType
import com.diamondedge.logging.logging
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.dorritix.acs.R
import com.dorritix.acs.addon.AddonCodesRepository
import com.dorritix.acs.calendar.MeetingUrl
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
import com.dorritix.acs.call.domain.model.Deeplink
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.call.service.IncomingCallAppStateTracker
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.commands.WearHfInCallCommandsController
import com.dorritix.acs.call.ui.utils.ZoomMeetingLauncher
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.common.MsalAdminConsentRequired
import com.dorritix.acs.common.audio.AudioPlayer
import com.dorritix.acs.common.audio.ToneGeneratorManager
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.domain.AddToCallHistoryUseCase
import com.dorritix.acs.contacts.domain.ContactsRepository
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.system.domain.PowerEventRepository
import com.dorritix.acs.tracking.log as trackActionLog
import com.dorritix.acs.tracking.monitor
import com.dorritix.acs.user.domain.PresenceRepository
import com.dorritix.common.value
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.TorchCommander
import com.dorritix.realcompose.BaseViewModel
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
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
import kotlin.time.Duration.Companion.seconds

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
    private val teamsCallAgentProvider: TeamsCallAgentProvider,
    private val audioPlayer: AudioPlayer,
    private val presenceRepository: PresenceRepository,
    private val contactsRepository: ContactsRepository,
    private val addToCallHistoryUseCase: AddToCallHistoryUseCase,
    private val observeAvailableInCallCommandsUseCase: ObserveAvailableInCallCommandsUseCase,
    featureGatesUseCase: ObserveFeatureGatesUseCase,
    private val wearHfInCallController: WearHfInCallCommandsController,
    private val powerEventRepository: PowerEventRepository,
    private val torchCommander: TorchCommander,
    private val toneManager: ToneGeneratorManager,
    private val eisManager: EisManager,
    private val mainCameraStreamer: MainCameraStreamer,
    private val screenShareStreamer: ScreenShareStreamer,
    private val appConfigRepository: AppConfigRepository,
    private val incomingTeamsCallsRepository: IncomingTeamsCallsRepository,
    private val incomingCallAppStateTracker: IncomingCallAppStateTracker,
    private val appDispatchers: AppDispatchers,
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

    private val _error = MutableStateFlow<MsTeamsError?>(null)
    val error: StateFlow<MsTeamsError?> = _error.asStateFlow()

    private var flashlightFlickeringJob: Job? = null
    private var joinFlowJob: Job? = null
    private var lobbyBeepJob: Job? = null

    /**
     * flow with emitAll subscribes to the repository's unplug events separately for each
     * collector, and only once collection starts.
     */
    val unplugEvents = flow { emitAll(powerEventRepository.unplugEvents) }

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
    val featureGates: StateFlow<FeatureGatesState> = combine(
        featureGatesUseCase.accountStateSource.state,
        featureGatesUseCase.catalogRepository.catalog,
    ) { accountState, catalog ->
        FeatureGatesState(catalog.featureGatesFor(accountState))
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        FeatureGatesState(persistentMapOf()),
    )

    init {
        incomingTeamsCallsRepository.incomingCalls
            .onStart { log.debug { "Observing incoming Teams calls" } }
            .launchIn(viewModelScope)

        addonCodesRepository.connectRequestCodes
            .map { codes -> codes.map { IncomingAddonCallUiModel(it) }.toSet() }
            .distinctUntilChanged()
            .onStart { log.debug { "Observing connect request codes" } }
            .launchIn(viewModelScope)

        // Ring while there are incoming calls outside of an active call
        combine(state, incomingCalls) { screenState, calls ->
            screenState !is InCall && calls.isNotEmpty()
        }
            .distinctUntilChanged()
            .flatMapLatest { shouldRing -> if (shouldRing) toneManager.ring else emptyFlow() }
            .distinctUntilChanged()
            .onStart { flashlightFlickeringJob?.cancel() }
            .onCompletion {
                // onCompletion runs when the collection ends, including cancellation of
                // viewModelScope, so both jobs are stopped with the ViewModel.
                flashlightFlickeringJob?.cancel()
                lobbyBeepJob?.cancel()
            }
            .launchIn(viewModelScope)

        // The first agent request uses a clean start, so admin consent errors reach the error
        // flow.
        viewModelScope.launch { getOrCreateAgent(createOnCleanStart = true) }

        deeplink
            .onStart { log.debug { "Observing deeplinks" } }
            .launchIn(viewModelScope)

        combine(
            state,
            incomingCalls,
            error
        ) { screenState, calls, currentError ->
            screenState is CallScreenState.Idle && calls.isEmpty() && currentError !is MsalAdminConsentRequired
        }
            .distinctUntilChanged()
            .onStart { _isEligibleForDeeplink.value = false }
            .launchIn(viewModelScope)

    }

    fun setupCallAgent() {
        log.info { "Setting up a call agent, if not yet created" }
        // Passing false means an admin consent failure from this path sets no error.
        viewModelScope.launch { getOrCreateAgent(createOnCleanStart = false) }
    }

    fun resetState() {
        setCurrentState(CallScreenState.Idle(null))
    }

    suspend fun getOrCreateAgent(createOnCleanStart: Boolean): Result<AlmerCallAgent, MsTeamsError> {
        // Reports a call agent that takes too long to initialize
        val mainJobToCancel = viewModelScope.launch {
            delay(CALL_AGENT_INIT_TOO_LONG)
            log.warn { "Call agent initialization takes longer than $CALL_AGENT_INIT_TOO_LONG (clean start: $createOnCleanStart)" }
        }
        return try {
            teamsCallAgentProvider.getOrCreateAgent()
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
            setCurrentState(
                CallScreenState.EndedCall(
                    call.callType,
                    CallEndReason.UserHungUp
                )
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
     * @param callSource Indicates the source of the call action within the app (e.g. conversation screen).
     */
    fun startCall(
        context: Context,
        element: UserContact,
        owner: LifecycleOwner,
        accountId: Int,
        callSource: CallSource,
    ) {

        var resolvedCallee = element

        // The deeplink is marked handled synchronously, before the coroutine suspends on agent
        // creation.
        markDeeplinkHandled()
        joinFlowJob = viewModelScope.launch {

            // The callee is resolved inside the coroutine because the contact lookup suspends.
            resolvedCallee = resolveCallee(resolvedCallee)
            // A clean start is requested here so admin consent errors are reported when the user
            // places a call.
            getOrCreateAgent(createOnCleanStart = true)
                .onSuccess { agent -> agent.startCall(context, owner, resolvedCallee, accountId, callSource) }

        }

    }

    /**
     * Joins an existing meeting.
     *
     * @param context Used to launch third-party meeting apps (e.g. Zoom) when required.
     *
     * @see Meeting
     * @see MeetingUrl
     */
    fun joinMeeting(context: Context, meeting: Meeting, owner: LifecycleOwner, autoJoin: Boolean) {

        when (val url = meeting.meetingUrl) {

            is MeetingUrl.Teams -> {
                markDeeplinkHandled()
                joinFlowJob = viewModelScope.launch {
                    getOrCreateAgent(createOnCleanStart = true)
                        .onSuccess { agent -> agent.joinMeeting(context, meeting, autoJoin, owner) }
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
                    context.showToastMessage(R.string.handsfree_zoom_app_not_available)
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

    //endregion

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
