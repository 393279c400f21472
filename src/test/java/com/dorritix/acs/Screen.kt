package com.dorritix.acs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf

/** The Compose screen of an activity under Robolectric, read through its semantics. */
class Screen(private val activity: Activity) {

    private fun View.root(): ViewRootForTest? = this as? ViewRootForTest
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).root() } }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun nodes(): List<SemanticsNode> =
        activity.window.decorView.root()?.semanticsOwner?.unmergedRootSemanticsNode?.all().orEmpty()

    fun tags(): List<String> = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    fun texts(): List<String> = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    /** Runs the click action of the clickable node that holds [text] or has it below. */
    fun click(text: String) {
        val node = nodes().first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                n.all().any { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        pump()
    }

    /**
     * Runs the main looper's due tasks, at most [max] of them: an endless animation (a spinner)
     * keeps posting frames, so the looper would never go idle.
     */
    fun pump(max: Int = 500) {
        val looper = shadowOf(Looper.getMainLooper())
        var n = 0
        while (!looper.isIdle && n++ < max) looper.runOneTask()
    }

    /** Pumps the main looper until [condition] holds, for up to [timeoutMillis]. */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: Screen.() -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            pump()
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }
}
