/*
 * Checks that Toast shows ToastState's text after showToast and removes it once the 2 s duration
 * and the exit animation are over. The main looper is idled to run composition. state.visible is
 * polled in real time because the hiding timer does not follow the looper's clock. The looper is
 * then advanced a second so the exit animation finishes before the texts are read.
 */
package com.dorritix.realcompose.toast

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toJavaDuration

@RunWith(RobolectricTestRunner::class)
class ToastTest {
    @Test
    fun showToastShowsTheTextUntilTheDurationEnds() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val state = ToastState()
        activity.setContent {
            // The Text reads state.text, so the shown string is the one passed to showToast.
            Box { Toast(state = state, duration = 2.seconds) { Text(state.text) } }
        }
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // Before showToast, nothing is shown.
        assertEquals(emptyList<String>(), activity.texts())

        state.showToast("Plan required")
        // 100 ms of looper time lets the text be composed.
        looper.idleFor(100.milliseconds.toJavaDuration())
        assertEquals(listOf("Plan required"), activity.texts())

        // The timer's delay runs on real time, the exit animation on the looper's clock.
        val deadline = System.currentTimeMillis() + 15_000
        while (state.visible && System.currentTimeMillis() < deadline) {
            // Sleeping lets real time pass, and idling runs whatever the timer's end posts to the
            // main looper.
            Thread.sleep(50)
            looper.idle()
        }
        assertEquals(false, state.visible)
        // Advancing the looper clock a second lets the exit animation finish and the text leave
        // the tree.
        looper.idleFor(1.seconds.toJavaDuration())
        assertEquals(emptyList<String>(), activity.texts())
    }

    private fun ComponentActivity.texts(): List<String> {
        fun View.root(): ViewRootForTest? = this as? ViewRootForTest
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).root() } }
        fun SemanticsNode.texts(): List<String> =
            config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + children.flatMap { it.texts() }
        // Texts come in pre-order, each parent's before its children's.
        return window.decorView.root()!!.semanticsOwner.unmergedRootSemanticsNode.texts()
    }
}
