/*
 * Checks the spoken-command parsers. A zoom or volume prefix in any case, with extra spaces,
 * followed by a number gives a control with that step, and a gain-mode phrase picks its command by
 * label. Other inputs give null rather than an error.
 */
package com.dorritix.acs.call.domain.model

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Spoken zoom and volume steps and gain modes read back into controls, and shown with their step. */
@RunWith(RobolectricTestRunner::class)
class LevelControlParserTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aPrefixInAnyCaseFollowedByANumberGivesThatStep() {
        // A double inner space and a trailing space are tolerated.
        assertEquals(ZoomLevelControl(3), ZoomLevelControl.parser.parseOrNull(app, "zoom  3 "))
        assertEquals(VolumeLevelControl(7), VolumeLevelControl.parser.parseOrNull(app, "VOLUME 7"))
        // The label is shown in its capitalised form followed by the step.
        assertEquals("Zoom 3", ZoomLevelControl(3).getString(app))
    }

    @Test
    fun otherPrefixesOrNoNumberGiveNothing() {
        // The zoom parser rejects the volume prefix even with a valid number.
        assertNull(ZoomLevelControl.parser.parseOrNull(app, "Volume 3"))
        // A word in place of the number gives null.
        assertNull(ZoomLevelControl.parser.parseOrNull(app, "Zoom in"))
    }

    @Test
    fun aGainModeIsPickedByItsLabelAfterThePrefix() {
        // The label matches in any case once the spaces around it are ignored.
        assertEquals(GainModeCommand.LOW, GainModeCommand.parseOrNull(app, "gain mode  LOW "))
        assertNull(GainModeCommand.parseOrNull(app, "Gain mode medium"))
        // A label without the gain mode prefix is rejected.
        assertNull(GainModeCommand.parseOrNull(app, "Low"))
    }
}
