/*
 * Enables TakePictureGlobalCommand against the speech service and checks the global command and
 * help entry it registers. It then checks that hearing the phrase runs the callback and that
 * disabling removes both entries and stops further callbacks. hear reports whether any registered
 * command handled the phrase.
 */
package com.dorritix.acs.call.ui.commands

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.wearhf.WearHfSpeechStandIn

/** "Take picture" as a global voice command of the speech service while the in-call screen enables it. */
@RunWith(RobolectricTestRunner::class)
class TakePictureGlobalCommandTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val speech = WearHfSpeechStandIn(app).start()
    private val looper = shadowOf(Looper.getMainLooper())

    @After fun stop() = speech.stop()

    @Test
    fun theSpokenCommandTakesAPictureOnlyWhileEnabled() {
        val command = TakePictureGlobalCommand(app)
        var pictures = 0
        // Registration is visible only after the looper is idled below.
        command.setEnabled(true) { pictures++ }
        // A second enable while registered registers nothing more.
        command.setEnabled(true) { pictures += 100 }
        looper.idle()
        assertEquals(setOf("Take picture"), speech.globalCommands.keys)
        assertEquals(listOf("Take picture"), speech.helpCommands)

        // The lowercase phrase still matches the registered "Take picture".
        assertTrue(speech.hear("take picture"))
        looper.idle()
        assertEquals(1, pictures)

        // Disabling takes a null callback.
        command.setEnabled(false, null)
        looper.idle()
        assertTrue(speech.globalCommands.isEmpty())
        assertEquals(emptyList<String>(), speech.helpCommands)
        // After disabling, the phrase is no longer handled and the count stays at 1.
        assertFalse(speech.hear("take picture"))
        assertEquals(1, pictures)
    }
}
