/*
 * Checks that NavigableButton moves focus as its FocusNavigationParams say, not in layout order.
 * Three buttons in a Column get params that link them into the cycle 0 -> 2 -> 1 -> 0 for Next.
 * The test focuses the first through its requester, moves Next three times and then Previous once.
 * After each move it reads which semantics node is focused. focusedTag walks the view tree to the
 * compose root and returns the test tag of the first focused node.
 */
package com.dorritix.realcompose

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigableButtonTest {
    @Test
    fun focusCyclesThroughTheButtonsItsParamsName() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // createRefs gives three distinct requesters, one per button.
        val (first, second, third) = FocusRequester.createRefs()
        // Captured during composition so the test can move focus from outside it.
        lateinit var focusManager: FocusManager
        activity.setContent {
            focusManager = LocalFocusManager.current
            // Next runs 0 -> 2 -> 1 -> 0, against the layout order.
            val params = remember {
                listOf(FocusNavigationParams(first, third, second), FocusNavigationParams(second, first, third), FocusNavigationParams(third, second, first))
            }
            Column {
                params.forEachIndexed { i, p ->
                    NavigableButton({}, p, Modifier.testTag("button$i")) { Text("Button $i", color = it) }
                }
            }
        }
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // Focus is requested only after idling, once the requesters are attached to composed
        // nodes.
        first.requestFocus()
        looper.idle()
        assertEquals("button0", activity.focusedTag())
        for (expected in listOf("button2", "button1", "button0")) {
            focusManager.moveFocus(FocusDirection.Next)
            looper.idle()
            assertEquals(expected, activity.focusedTag())
        }
        // From button0, Previous follows its third param, second, so button1 gets focus.
        focusManager.moveFocus(FocusDirection.Previous)
        looper.idle()
        assertEquals("button1", activity.focusedTag())
    }

    private fun ComponentActivity.focusedTag(): String? {
        // The same depth-first search for the compose root as in the other tests.
        fun View.root(): ViewRootForTest? = this as? ViewRootForTest
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).root() } }
        fun SemanticsNode.find(): SemanticsNode? =
            if (config.getOrNull(SemanticsProperties.Focused) == true) this else children.firstNotNullOfOrNull { it.find() }
        return window.decorView.root()!!.semanticsOwner.unmergedRootSemanticsNode.find()?.config?.getOrNull(SemanticsProperties.TestTag)
    }
}
