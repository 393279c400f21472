/*
 * A foreground service that keeps a Teams call agent running while the device is online, watches
 * each agent for incoming calls, brings the main activity forward for them and records them in the
 * incoming calls repository. onCreate creates the notification channel, goes to the foreground and
 * then starts four coroutines in one scope. The first turns connectivity into agent creation. The
 * second attaches call listeners to every agent the provider emits. The third drops pending
 * incoming calls whenever the agent is not ready. The fourth runs the privacy indicator
 * controller. They share state through the repository's incoming call list, the tracker's
 * foreground flag and the controller's active calls.
 */
package com.dorritix.acs.call.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.app.Activity
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import com.datadog.android.rum.RumActionType
import com.diamondedge.logging.logging
import com.github.michaelbull.result.flatMap
import com.github.michaelbull.result.onFailure
import com.dorritix.acs.MainActivity
import com.dorritix.acs.R
import com.dorritix.acs.auth.domain.LoadCurrentAccountUseCase
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.call.data.DefaultIncomingTeamsCallsRepository
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.IncomingTeamsCallsRepository
import com.dorritix.acs.call.domain.model.IncomingTeamsCall
import com.dorritix.acs.call.privacy.CallPrivacyIndicatorController
import com.dorritix.acs.tracking.log as trackLog
import com.dorritix.acs.tracking.monitor
import com.dorritix.acs.user.domain.ObserveCallAgentReadiness
import com.dorritix.common.ui.activity_state_tracking.ActivityState
import com.dorritix.common.ui.activity_state_tracking.ActivityStateProvider
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.networking.NetworkManager

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class IncomingCallsMonitorService : Service() {

    private val appDispatchers: AppDispatchers by inject()
    private val loadMsalAppUseCase: LoadMsalAppUseCase by inject()
    private val loadCurrentAccountUseCase: LoadCurrentAccountUseCase by inject()
    private val callAgentProvider: TeamsCallAgentProvider by inject()
    private val teamsIncomingCallsRepository: IncomingTeamsCallsRepository by inject()
    private val incomingCallAppStateTracker: IncomingCallAppStateTracker by inject()
    private val networkManager: NetworkManager by inject()
    private val observeCallAgentReadiness: ObserveCallAgentReadiness by inject()
    private val mainActivityStateProvider: ActivityStateProvider by inject()
    private val callPrivacyIndicatorController: CallPrivacyIndicatorController by inject()

    /**
     * Every collector below runs in this scope, so cancelling it in onDestroy stops them all.
     */
    private val scope = CoroutineScope(appDispatchers.Default)

    /**
     * Binding is not supported, so the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()

        log.debug { "Creating incoming calls monitor service" }

        // The channel must exist before startInForeground posts its notification under
        // NOTIFICATION_CHANNEL_ID.
        val notificationChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            getString(R.string.incoming_calls_monitor_channel_name),
            NotificationManager.IMPORTANCE_LOW,
        )

        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(notificationChannel)

        // Only the remote messaging type is requested at first; the microphone type is added once
        // a call actually starts.
        startInForeground(ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING)

        scope.launch {
            // collectLatest cancels an unfinished init chain when connectivity changes. If the
            // device goes offline mid-init, the chain stops; when it comes back online, the chain
            // restarts from the MSAL app load. A failure at any step skips the later flatMap steps
            // and goes to onFailure.
            networkManager.isConnectedToInternet.collectLatest { isConnected ->
                // Do nothing if there is no internet connection
                if (!isConnected) {
                    log.w { "No internet connection" }
                    return@collectLatest
                }

                log.d { "We're online, initializing a call agent if possible" }
                loadMsalAppUseCase.execute()
                    .flatMap { loadCurrentAccountUseCase.execute()
                    }.flatMap {
                        callAgentProvider.getOrCreateAgent()
                    }.onFailure {
                        log.e(it) { "Failed to init a call agent" }
                    }
            }
        }

        scope.launch {
            // Each non-null agent the provider emits gets its own listeners. Listeners added to an
            // earlier agent are not removed here.
            callAgentProvider.callAgentFlow.filterNotNull().collect { callAgent ->
                log.debug { "Call agent changed to $callAgent, adding incoming calls listener" }

                // For each call this records the foreground state, reports a RUM action, opens
                // MainActivity and then publishes the call.
                callAgent.addOnIncomingCallListener { call ->
                    log.debug { "Incoming call received: $call" }

                    // Counted as foreground when the main activity is resumed or the screen is not interactive
                    val isForegroundAtIncoming =
                        incomingCallAppStateTracker.mainActivityState.value == ActivityState.Resumed || !incomingCallAppStateTracker.powerManager.isInteractive

                    val attrs = mapOf("WAS_APP_IN_FOREGROUND" to isForegroundAtIncoming)
                    trackLog.debug { "Datadog action Incoming Call, attrs: $attrs" }
                    monitor.addAction(
                        RumActionType.CUSTOM,
                        "Incoming Call",
                        mapOf("action.target.title" to "Incoming Call") + attrs,
                    )

                    // The flag is stored on the shared tracker so later handling of the call can
                    // read it.
                    incomingCallAppStateTracker.wasForegroundAtIncoming.set(isForegroundAtIncoming)

                    // If the tracked stack is empty or its first reference yields null, the
                    // service itself becomes the launch context below.
                    val existingActivity = mainActivityStateProvider.trackedActivityStack.firstOrNull()?.get()
                        ?.let { it as Activity }

                    log.debug { "Bringing up main activity for incoming call, existing instance: ${existingActivity != null}" }

                    val baseContext = existingActivity ?: this@IncomingCallsMonitorService
                    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity rather than stacking
                    // a new one.
                    val activityIntent = Intent(baseContext, MainActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)

                        if (existingActivity == null) {
                            // NEW_TASK is needed because starting an activity from the service
                            // context has no task to join.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        // The extra lets MainActivity tell that this launch came from an incoming
                        // call.
                        putExtra("launched_by_incoming_calls_service", true)
                    }

                    baseContext.startActivity(activityIntent)

                    // The call is appended through update, so concurrent changes to the list are
                    // not lost. The cast throws if the injected repository is not the default
                    // implementation.
                    val teamsCall = IncomingTeamsCall(call)

                    (teamsIncomingCallsRepository as DefaultIncomingTeamsCallsRepository)._incomingCalls.update { it + teamsCall }

                    // This fires when the call ends, whether or not it was answered. The tracker
                    // is told only when removeIncomingCall returns true, so a call that something
                    // else has already removed is not processed again.
                    call.addOnCallEndedListener {
                        log.debug { "Incoming call ${call.id} was not answered" }

                        if (teamsIncomingCallsRepository.removeIncomingCall(teamsCall)) {
                            incomingCallAppStateTracker.onIncomingCallProcessed(accepted = false)
                        }
                    }
                }

                // This keeps the privacy controller's active calls in step with the agent. For
                // example, active [A, B] with B removed and C added becomes [A, C].
                callAgent.addOnCallsUpdatedListener { callUpdatedEvent ->
                    log.debug { "Calls in agent updated: added ${callUpdatedEvent.addedCalls}, removed ${callUpdatedEvent.removedCalls}" }

                    callPrivacyIndicatorController.apply {
                        val removedCallIds = callUpdatedEvent.removedCalls.map { it.id }.toSet()

                        activeCalls.update {
                            it.filterNot { call -> call.id in removedCallIds } + callUpdatedEvent.addedCalls
                        }
                    }

                    // Once a call is added, the service must also hold the microphone type so
                    // audio can be captured. The types are not narrowed again here when calls end.
                    if (callUpdatedEvent.addedCalls.isNotEmpty()) {
                        log.debug { "Call started, ensuring service types are ${ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE}" }
                        try {
                            startInForeground(
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                            )
                        } catch (e: CancellationException) {
                            // Cancellation is rethrown so the catch-all below does not swallow it.
                            throw e
                        } catch (e: Throwable) {
                            // Other failures from startForeground are only logged, and the service
                            // keeps its earlier types.
                            log.error(e) { "Failed to set service types to ${ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE}" }
                        }
                    }
                }
            }
        }

        scope.launch {
            // Readiness means online and an agent exists. If an agent is present but the
            // connection drops, this yields false.
            combine(
                observeCallAgentReadiness.networkManager.isConnectedToInternet,
                observeCallAgentReadiness.teamsCallAgentProvider.callAgentFlow,
            ) { isConnected, callAgent -> isConnected && callAgent != null }
                .flowOn(observeCallAgentReadiness.dispatchers.Default)
                .collect { readiness ->
                    log.debug { "Is call agent ready: $readiness" }

                    // The removals below work on this snapshot, so changes to the flow during the
                    // loop do not affect the iteration.
                    val incomingCalls = teamsIncomingCallsRepository.incomingCalls.value
                    if (!readiness && incomingCalls.isNotEmpty()) {
                        // We need to clear any incoming call that may have failed to be answered due to connection issues
                        incomingCalls.forEach { teamsIncomingCall ->
                            val callId = teamsIncomingCall
                                .almerIncomingCall
                                .id

                            log.warn { "Clearing incoming call $callId due to connection issues" }

                            // As in the call ended listener, the tracker is told only when the
                            // removal returns true.
                            if (teamsIncomingCallsRepository.removeIncomingCall(teamsIncomingCall)) {
                                incomingCallAppStateTracker.onIncomingCallProcessed(accepted = false)
                            }
                        }
                    }
                }
        }
        // The controller runs in the same scope, so it stops together with the monitoring
        // coroutines.
        scope.launch { callPrivacyIndicatorController.run() }
    }

    override fun onDestroy() {
        log.debug { "Destroying incoming calls monitor service" }

        super.onDestroy()
        // Cancelling the scope ends every collector and the privacy controller.
        scope.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log.debug { "onStartCommand for intent $intent, flags $flags, startId: $startId" }

        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and all its setup again.
        return START_STICKY
    }

    /**
     * Every call uses the same NOTIFICATION_ID, so the existing foreground notification is
     * replaced instead of a second one being added.
     */
    private fun startInForeground(serviceTypes: Int) {
        val notificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(getString(R.string.incoming_calls_monitor_title))
            .setSmallIcon(R.drawable.ic_user_status_online)
            .setOngoing(true)

        val notification = notificationBuilder.build()

        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            notification,
            serviceTypes,
        )
    }

    companion object {
        private val log = logging()

        /**
         * The channel id is shared by the channel created in onCreate and by the notification
         * builder.
         */
        private const val NOTIFICATION_CHANNEL_ID = "IncomingCallsMonitorService"
        private const val NOTIFICATION_ID = 1
    }
}
