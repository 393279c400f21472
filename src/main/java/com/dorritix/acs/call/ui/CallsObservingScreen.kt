/*
 * Renders the call UI by collecting the view model's screen state, incoming calls and error flows,
 * then switching between idle, in-call and ended-call layouts inside one top-start Box. While it
 * is composed, it registers a new-intent listener on the hosting activity, so intents that arrive
 * later are parsed into deeplinks and handed to the model when the model allows them. In the idle
 * state, an incoming call overlay comes first, then a delayed outgoing countdown, then the
 * caller-supplied content with any error screen drawn over it. Errors are dismissed with
 * compare-and-set on the model's error flow, so a dismiss clears only the error that was on
 * screen.
 */
package com.dorritix.acs.call.ui

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SyncProblem
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.util.Consumer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.material.icons.filled.ReportProblem
import com.dorritix.acs.common.ui.ErrorScreen
import com.dorritix.acs.user.ui.FeatureLockedScreen
import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.common.CallAgentInitsTooLong
import com.dorritix.acs.common.MsalAdminConsentRequired
import com.dorritix.acs.deeplinks.DeeplinkParser
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import com.dorritix.common.Environment
import com.dorritix.statusbar.compose.SystemStatusView

private val kmLogInit = logging()

@Composable
internal fun CallsObservingScreen(
    model: CallViewModel,
    featureSettingsNavigation: ZoomControlInterval,
    callControlsVolumeViewModel: VolumeControlInterval,
    deeplinkParser: DeeplinkParser,
    content: @Composable () -> Unit,
) {
    // Lifecycle-aware collection, so state updates are not collected while the lifecycle is below
    // STARTED, the default minimum state.
    val state by model.state.collectAsStateWithLifecycle()

    // Plain collectAsState keeps collecting for as long as the screen is composed, whatever the
    // lifecycle state.
    val incomingCallsList by model.incomingCalls.collectAsState()

    // Only the first incoming call in the list is shown; an empty list gives null, which sends the
    // idle branch to its countdown or content path.
    val incomingCall = incomingCallsList
        .firstOrNull()

    // Allow access to error to show error screen in InCall state
    val error by model.error.collectAsState()

    // Both values are passed to acceptCall and are used as remember keys, so the accept callbacks
    // are rebuilt if either one changes.
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current

    LaunchedEffect(key1 = state) {
    }

    // Keyed on Unit, so the listener is added once when the screen enters composition and removed
    // when it leaves; it keeps the model and parser from that first composition.
    DisposableEffect(Unit) {
        // Eligibility is read when each intent arrives, not at registration; intents for which
        // parseOrNull returns null are dropped.
        val consumeIntent = Consumer<Intent> {
            if (model.isEligibleForDeeplink.value) {
                deeplinkParser.parseOrNull(it)?.let { deeplink ->
                    model.updateDeeplink(deeplink)
                }
            }
        }

        // Only a ComponentActivity offers addOnNewIntentListener; under any other context no new
        // intents are observed.
        if (context is ComponentActivity) {
            context.addOnNewIntentListener(consumeIntent)
        }

        // Removal needs the same Consumer instance that was added, which is why it is held in one
        // val for the whole effect.
        onDispose {
            if (context is ComponentActivity) {
                context.removeOnNewIntentListener(consumeIntent)
            }
        }
    }

    Box(contentAlignment = Alignment.TopStart) {
        when (state) {
            is CallScreenState.Idle -> {
                // A pending incoming call overrides the countdown and content, except while the
                // error is CallAgentInitsTooLong; in that case the idle path shows that error
                // instead.
                if (incomingCall != null && error !is CallAgentInitsTooLong) {
                    // The keys tie the lambda to the current call, so a new instance is made only
                    // when the call, model, context or owner changes.
                    val onAccept = remember(model, incomingCall, context, lifecycleOwner) {
                        { model.acceptCall(incomingCall, context, lifecycleOwner) }
                    }
                    val onDismiss = remember(model, incomingCall) {
                        { model.endIncomingCall(incomingCall) }
                    }
                    // If IncomingCall isn't null, show it as the overlay on the idle screen
                    IncomingCallScreen(
                        model = incomingCall,
                        onAcceptClick = onAccept,
                        onDeclineClick = onDismiss,
                        wearHfEvents = model.unplugEvents,
                    )
                } else {
                    // We are starting a new call if `startingCallState` is not null. Show this call
                    // on the idle screen.
                    val startingCallState = (state as CallScreenState.Idle).startingCallState

                    // Comparing with true also covers a null startingCallState: null or not
                    // delayed both fall through to the content.
                    if (startingCallState?.isDelayed == true) {
                        val startingCall = startingCallState.callee
                        OutgoingCountdownCallScreen(
                            callerName = startingCall.displayName,
                            countDown = startingCallState.countdownSeconds,
                            onDismiss = model::cancelCountdown,
                        )
                    } else {
                        // Content is drawn first, so any error screen after it is layered on top
                        // in the Box.
                        content()

                        // A local val allows the smart casts below, which a delegated `by`
                        // property cannot get.
                        val errorValue = error // Capture the current value

                        when {
                            errorValue == null -> { /* No error to display */
                            }
                            // When specificFeature is null, the locked screen falls back to the
                            // Calling feature.
                            errorValue is MsalAdminConsentRequired -> {
                                FeatureLockedScreen(
                                    feature = errorValue.specificFeature ?: PermissionGuardedFeature.Calling,
                                    onClick = remember(model, errorValue) {
                                        {
                                            // The error is cleared only if it still equals the one
                                            // shown; a newer error set in the meantime is kept.
                                            model._error.compareAndSet(errorValue, null)
                                        }
                                    },
                                )
                            }
                            // No retry or dismiss callback is passed, so this screen stays until
                            // the model itself changes the error.
                            errorValue is CallAgentInitsTooLong -> {
                                ErrorScreen(
                                    icon = Icons.Default.SyncProblem,
                                    headingText = stringResource(R.string.call_agent_init_too_long_title),
                                    bodyText = stringResource(R.string.call_agent_init_too_long_subtitle),
                                )
                            }
                            else -> {
                                // Every other non-null error lands here; retry clears it with the
                                // same conditional compare-and-set.
                                ErrorScreen(
                                    icon = Icons.Default.ReportProblem,
                                    headingText = stringResource(R.string.general_error),
                                    bodyText = stringResource(R.string.you_will_be_redirected),
                                    onRetry = remember(model, errorValue) {
                                        {
                                            model._error.compareAndSet(
                                                errorValue,
                                                null
                                            )
                                        }
                                    },
                                )
                            }
                        }
                    }
                }
                // Drawn last in the idle branch, so the status view sits above whichever idle
                // layout was chosen.
                SystemStatusView()
            }
            is InCall -> {
                // An explicit cast is needed because `state` is delegated and cannot be
                // smart-cast.
                val inCall = state as InCall

                // These flows are collected only inside this branch, so collection starts on
                // entering InCall and stops on leaving it.
                val commands by model.availableInCallCommands.collectAsStateWithLifecycle()

                val featureGatesState by model.featureGates.collectAsStateWithLifecycle()

                // Turn image stabilisation off again, restoring the setting found before the call
                val onPause = remember(model) {
                    {
                        val eisManager = model.eisManager
                        if (Environment.isStabilizationSupported()) {
                            EisManager.log.debug { "Resetting EIS to ${eisManager.initialEisSetting}" }
                            // The flag guards unregisterReceiver, which throws for a receiver that
                            // is not registered; resetting it lets a later pause skip the call.
                            if (eisManager.isBroadcastReceiverRegistered) {
                                eisManager.appContext.unregisterReceiver(eisManager.cameraBroadcastReceiver)
                                eisManager.isBroadcastReceiverRegistered = false
                            }
                            // Restoring is skipped when initialEisSetting is empty.
                            if (eisManager.initialEisSetting.isNotEmpty()) {
                                eisManager.setImageStabilizationMode(eisManager.initialEisSetting)
                            }
                        }
                    }
                }

                InCallScreen(
                    call = inCall,
                    commands = commands,
                    featureGatesState = featureGatesState,
                    audioVolumeControlInterval = callControlsVolumeViewModel,
                    zoomControlInterval = featureSettingsNavigation,
                    incomingCallUiModel = incomingCall,
                    onAcceptIncomingCall = remember(model, context, lifecycleOwner) {
                        { call -> model.acceptCall(call, context, lifecycleOwner) }
                    },
                    onDeclineIncomingCall = remember(model) { { call -> model.endIncomingCall(call) } },
                    onHangUp = remember(model, inCall) {
                        { model.finishCall(inCall) }
                    },
                    onPause = onPause,
                    onResume = remember(model) {
                        {
                            // Counterpart of onPause: registers the camera receiver again and sets
                            // stabilisation to "on" on supported devices.
                            val eisManager = model.eisManager
                            if (Environment.isStabilizationSupported()) {
                                eisManager.registerReceiver()
                            }
                            if (Environment.isStabilizationSupported()) {
                                eisManager.setImageStabilizationMode("on")
                            }
                        }
                    },
                    onTakePicture = remember { { call -> call.takePicture() } },
                    onConsentRequired = remember(model) { { model._error.value = it } },
                )

                // During a call only the consent error draws over the call UI; other errors leave
                // the in-call screen as it is.
                if (error is MsalAdminConsentRequired) {
                    val errorValue = error as MsalAdminConsentRequired

                    FeatureLockedScreen(
                        feature = errorValue.specificFeature ?: PermissionGuardedFeature.Calling,
                        onClick = remember(model, errorValue) {
                            { model._error.compareAndSet(errorValue, null) }
                        },
                    )
                }

                // This status view is drawn over the call UI, with a rounded translucent backing,
                // horizontal padding and the theme's primary colour.
                SystemStatusView(
                    modifier = Modifier
                        .background(Color(0x80000000), RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp),
                    color = MaterialTheme.colorScheme.primary
                )
            }
            is CallScreenState.EndedCall -> {
                val endedCall = state as CallScreenState.EndedCall

                // Keyed on endedCall, so the instance compared with model.state.value at click
                // time is the one this screen showed.
                CallEndedScreen(
                    callEndReason = endedCall.reason,
                    onClose = remember(model, endedCall) {
                        {
                            // Only this ended call is dismissed; a newer state is kept.
                            if (model.state.value == endedCall) model.resetState()
                        }
                    }
                )
                // Same plain status view as the idle state, drawn above the ended-call screen.
                SystemStatusView()
            }
        }
    }
}
