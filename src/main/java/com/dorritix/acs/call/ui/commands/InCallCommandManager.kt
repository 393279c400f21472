package com.dorritix.acs.call.ui.commands

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.diamondedge.logging.logging
import com.dorritix.acs.call.domain.model.Cancel
import com.dorritix.acs.call.domain.model.ChoiceControl
import com.dorritix.acs.call.domain.model.Confirm
import com.dorritix.acs.call.domain.model.FreezeCommand
import com.dorritix.acs.call.domain.model.GainModeCommand
import com.dorritix.acs.call.domain.model.HangUp
import com.dorritix.acs.call.domain.model.InCallCommand
import com.dorritix.acs.call.domain.model.MuteCommand
import com.dorritix.acs.call.domain.model.OptionsCommand
import com.dorritix.acs.call.domain.model.OverlayUiCommand
import com.dorritix.acs.call.domain.model.ScreenShareCommand
import com.dorritix.acs.call.domain.model.TakePicture
import com.dorritix.acs.call.domain.model.ThermalCameraCommand
import com.dorritix.acs.call.domain.model.TorchCommand
import com.dorritix.acs.call.domain.model.VolumeCommand
import com.dorritix.acs.call.domain.model.VolumeLevelControl
import com.dorritix.acs.call.domain.model.ZoomCommand
import com.dorritix.acs.call.domain.model.ZoomLevelControl
import com.dorritix.acs.common.registerReceiver
import com.dorritix.coroutines.AppDispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn

/**
 * Turns in-call voice commands into one shared event stream that every subscriber reads.
 */
class InCallCommandManager(val activityContext: Context, dispatchers: AppDispatchers) {

    // The sharing coroutine runs on the main dispatcher for the manager's lifetime.
    val scope = CoroutineScope(dispatchers.Main)

    // Share the command flow while it has subscribers, without replaying past events.
    // Replay is 0, so a subscriber only sees commands emitted after it subscribes.
    val inCallCommandEvents: SharedFlow<InCallCommand> = callbackFlow { observeSpeechEvents(this) }
        .mapNotNull(::parseOrNull)
        .shareIn(scope, SharingStarted.WhileSubscribed(0), 0)

    private suspend fun observeSpeechEvents(producer: ProducerScope<Intent>) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                producer.trySend(intent)
            }
        }
        log.debug { "Initiating ASR broadcast receiver" }
        activityContext.registerReceiver(
            receiver,
            IntentFilter("com.dorritix.wearhf.intent.action.SPEECH_EVENT"),
            true
        )
        producer.awaitClose { activityContext.unregisterReceiver(receiver) }
    }

    /**
     * The command whose label is the spoken text, else the choice control that one of the parsers
     * reads from it; null for anything else.
     */
    private fun parseOrNull(speechEvent: Intent): InCallCommand? {
        val text = speechEvent.getStringExtra(EXTRA_COMMAND)?.trim() ?: return null
        return STATIC_COMMANDS.firstOrNull { it.getString(activityContext).equals(text, ignoreCase = true) }
            ?: choiceControlParsers.firstNotNullOfOrNull { it.parseOrNull(activityContext, text) }
    }

    companion object {
        /** The speech event's extra that holds the recognised phrase. */
        const val EXTRA_COMMAND = "command"

        // Order here is the list order: the enum groups first, then the four single commands. The
        // built list cannot be changed afterwards.
        val STATIC_COMMANDS: List<InCallCommand> = buildList {
            addAll(ZoomCommand.entries)
            addAll(VolumeCommand.entries)
            addAll(OverlayUiCommand.entries)
            addAll(MuteCommand.entries)
            addAll(ThermalCameraCommand.entries)
            addAll(TorchCommand.entries)
            addAll(OptionsCommand.entries)
            addAll(ScreenShareCommand.entries)
            addAll(FreezeCommand.entries)
            add(HangUp.INSTANCE)
            add(TakePicture.INSTANCE)
            add(Cancel.INSTANCE)
            add(Confirm.INSTANCE)
        }

        // Parsers for commands whose argument is picked from a set of values. They are kept apart
        // from the fixed command list.
        val choiceControlParsers: List<ChoiceControl.Parser> =
            listOf(VolumeLevelControl.parser, ZoomLevelControl.parser, GainModeCommand)

        val log = logging("InCallCommandManager")
    }
}
