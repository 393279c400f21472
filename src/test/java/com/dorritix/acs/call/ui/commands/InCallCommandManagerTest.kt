/*
 * Drives InCallCommandManager with phrases fed into the speech service and records the
 * InCallCommand values that arrive on inCallCommandEvents. Collectors run in manager.scope, and
 * the main looper is idled after subscribing and after speaking so that delivery has finished
 * before the assertions. The test also checks that speech heard while nobody collects is dropped
 * rather than replayed to a later collector.
 */
package com.dorritix.acs.call.ui.commands

import android.os.Looper
import androidx.activity.ComponentActivity
import com.dorritix.acs.call.domain.model.Confirm
import com.dorritix.acs.call.domain.model.HangUp
import com.dorritix.acs.call.domain.model.InCallCommand
import com.dorritix.acs.call.domain.model.MuteCommand
import com.dorritix.acs.call.domain.model.TorchCommand
import com.dorritix.acs.call.domain.model.ZoomLevelControl
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.wearhf.WearHfSpeechStandIn

/** Spoken in-call commands from the speech service's events, as the in-call screen receives them. */
@RunWith(RobolectricTestRunner::class)
class InCallCommandManagerTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val speech = WearHfSpeechStandIn(activity).start()
    private val looper = shadowOf(Looper.getMainLooper())
    private val manager = InCallCommandManager(activity, AppDispatchers())

    /**
     * Cancels every collector launched in the manager's scope and then stops the speech service;
     * JUnit creates a new instance for each test, so each test starts its own.
     */
    @After fun stop() {
        manager.scope.cancel()
        speech.stop()
    }

    @Test
    fun spokenLabelsAndChoicesBecomeCommandsWhileSubscribed() {
        val heard = mutableListOf<InCallCommand>()
        val subscription = manager.inCallCommandEvents.onEach { heard += it }.launchIn(manager.scope)
        // Idled before speaking so the subscription is in place; as the second half shows,
        // anything spoken before that is lost.
        looper.idle()

        // Six phrases give five commands: "what a day" matches nothing, and "Zoom 3" carries its
        // number into ZoomLevelControl(3).
        for (phrase in listOf("Mute", "flashlight on", "Hang up", "Confirm", "Zoom 3", "what a day")) speech.hear(phrase)
        looper.idle()
        assertEquals(listOf(MuteCommand.MUTE, TorchCommand.FLASHLIGHT_ON, HangUp.INSTANCE, Confirm.INSTANCE, ZoomLevelControl(3)), heard)

        // No subscriber, no receiver: what is said then is not replayed later.
        subscription.cancel()
        looper.idle()
        speech.hear("Unmute")
        // Subscribes again only after "Unmute" was spoken, so the size staying at 5 shows that
        // nothing was buffered.
        manager.inCallCommandEvents.onEach { heard += it }.launchIn(manager.scope)
        looper.idle()
        assertEquals(5, heard.size)
    }
}
