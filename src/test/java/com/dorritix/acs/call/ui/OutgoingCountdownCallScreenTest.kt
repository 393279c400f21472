/*
 * Renders the outgoing countdown screen in a Robolectric activity and checks it by reading the
 * Compose semantics tree directly, without a Compose test rule. Nodes are found by test tag, and
 * their text is collected from the node and everything below it. Each test sets the content and
 * then idles the main looper so that composition has run before any assertion. One test checks the
 * callee name, the countdown label and a single focused cancel button, and that both that button
 * and Back call the dismiss lambda. The other checks that a blank name falls back to a default
 * label.
 */
package com.dorritix.acs.call.ui

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dorritix.acs.theme.TeamsTheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The countdown before an outgoing call: who is called, the seconds left, and cancel by button or Back. */
@RunWith(RobolectricTestRunner::class)
class OutgoingCountdownCallScreenTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Searches the decor view depth-first for the first view that is a ViewRootForTest, which is
     * the Compose host; the !! fails the test if no content has been set yet. The unmerged tree is
     * used so that each text node keeps its own properties instead of having them merged into a
     * parent.
     */
    private fun root(): SemanticsNode {
        fun View.root(): ViewRootForTest? = this as? ViewRootForTest
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).root() } }
        return activity.window.decorView.root()!!.semanticsOwner.unmergedRootSemanticsNode
    }

    /**
     * Lists the node and all its descendants in pre-order, so texts come out in tree order.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    /**
     * first throws if no node carries the tag, so a missing tag fails at this call.
     */
    private fun tagged(tag: String) = root().all().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
    /**
     * Returns the text of the tagged node and of every node below it; nodes without a Text
     * property add nothing because of orEmpty.
     */
    private fun SemanticsNode.texts() = all().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    @Test
    fun showsTheCalleeAndTheSecondsLeftAndCancelsByButtonOrBack() {
        // A counter rather than a flag, so the test can tell that the button and Back each fired
        // exactly once (0 → 1 → 2).
        var dismissed = 0
        activity.setContent { TeamsTheme(isDark = true) { OutgoingCountdownCallScreen("Ari Expert", 3) { dismissed++ } } }
        // Runs the queued main-looper work, including the first composition; without it the
        // semantics tree may still be empty.
        looper.idle()

        assertEquals(listOf("Ari Expert"), tagged("calleeDisplayName").texts())
        assertEquals(listOf("Calling in 3"), tagged("calleeCallingLabel").texts())
        // Outgoing: only the cancel button, which has the focus.
        assertEquals(listOf("CANCEL"), tagged("declineButton").texts())
        assertEquals(true, tagged("declineButton").config.getOrNull(SemanticsProperties.Focused))
        // Counted rather than looked up with tagged(), which would throw when the node is absent.
        assertEquals(0, root().all().count { it.config.getOrNull(SemanticsProperties.TestTag) == "acceptButton" })

        // Invokes the click action directly instead of sending a touch event.
        tagged("declineButton").config[SemanticsActions.OnClick].action!!.invoke()
        looper.idle()
        assertEquals(1, dismissed)

        // Back is dispatched through the activity, so it must reach the screen's own back handling
        // to raise the count to 2.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        looper.idle()
        assertEquals(2, dismissed)
    }

    @Test
    fun aBlankCalleeIsShownAsSupport() {
        // A single space counts as blank, so the name falls back to "Support"; the two-digit count
        // 10 appears unchanged in the label.
        activity.setContent { TeamsTheme(isDark = true) { OutgoingCountdownCallScreen(" ", 10) {} } }
        looper.idle()
        assertEquals(listOf("Support"), tagged("calleeDisplayName").texts())
        assertEquals(listOf("Calling in 10"), tagged("calleeCallingLabel").texts())
    }
}
