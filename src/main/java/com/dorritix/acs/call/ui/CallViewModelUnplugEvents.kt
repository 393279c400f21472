package com.dorritix.acs.call.ui

import androidx.lifecycle.viewModelScope
import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.system.data.PowerEventRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CallViewModelUnplugEvents(private val model: CallViewModel) {

    // Forwards power events only when answering on unplug is enabled.
    internal suspend fun collectAnswerOnUnplug(collector: FlowCollector<Any?>) {
        val appConfig = model.appConfigRepository.getConfig()
        // Config is read once per collection, so later changes to answerOnUnplug don't affect an
        // active collector.
        if (!appConfig.answerOnUnplug) return

        (model.powerEventRepository as PowerEventRepositoryImpl).events.collect(collector)
    }

    internal suspend fun playRingingMode(mode: CallViewModel.RingingMode) {
        val audioPlayer = model.audioPlayer
        when (mode) {
            CallViewModel.RingingMode.RINGING -> {
                val appConfig = model.appConfigRepository.getConfig()
                // The isActive check stops repeated RINGING calls from starting a second flicker
                // loop. A null job counts as not running.
                if (appConfig.flashOnRinging == AppConfig.FlashOnRinging.Always && model.flashlightFlickeringJob?.isActive != true) {
                    val job = model.viewModelScope.launch {
                        model.flashlightFlicker()
                    }
                    // Clears the reference when flickering ends or is cancelled, so a later
                    // RINGING can start it again.
                    job.invokeOnCompletion { model.flashlightFlickeringJob = null }
                    model.flashlightFlickeringJob = job
                }
                audioPlayer.playFile()
            }
            CallViewModel.RingingMode.LOBBY_BEEP -> {
                if (model.lobbyBeepJob?.isActive == true) return
                model.lobbyBeepJob = model.viewModelScope.launch {
                    lobbyBeepLoop(this)
                }
            }
            CallViewModel.RingingMode.CONNECTED_TONE -> audioPlayer.playFile()
            else -> {
                // Stops all ringing feedback and releases the tone generator.
                model.flashlightFlickeringJob?.cancel()
                model.flashlightFlickeringJob = null

                model.lobbyBeepJob?.cancel()
                model.lobbyBeepJob = null

                audioPlayer.stop()
                model.toneManager.release()
            }
        }
    }

    private suspend fun lobbyBeepLoop(scope: CoroutineScope) {
        // Cancelling lobbyBeepJob ends the loop, either here or inside delay.
        while (scope.isActive) {
            model.toneManager.playBeep(22)
            delay(CallViewModel.LOBBY_BEEP_INTERVAL)
        }
    }
}
