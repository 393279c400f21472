/*
 * Drives SignOutConfirmationScreen inside a plain Robolectric activity and reads its semantics
 * tree directly. semantics() walks the decor view down to the compose root. find() then locates a
 * node by test tag, and textOf() joins the texts under that node. The test checks that a click
 * made while the screen shows its signing-out label does not call the second argument's callback
 * again.
 */
package com.dorritix.acs.main.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The root semantics node of the activity's compose content. */
fun ComponentActivity.semantics(): SemanticsNode {
    // Depth-first: returns the view itself if it is a compose root, else the first root found
    // among its children in child order, or null if there is none.
    fun View.root(): ViewRootForTest? = this as? ViewRootForTest
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).root() } }
    // The !! fails the test when no compose content has been set on the activity.
    return window.decorView.root()!!.semanticsOwner.unmergedRootSemanticsNode
}

/**
 * Pre-order search: the node itself wins over its descendants, then the first child subtree
 * holding a match; null if no node carries the tag.
 */
fun SemanticsNode.find(tag: String): SemanticsNode? =
    if (config.getOrNull(SemanticsProperties.TestTag) == tag) this else children.firstNotNullOfOrNull { it.find(tag) }

/** The texts under the node tagged [tag], joined. */
fun SemanticsNode.textOf(tag: String): String {
    // A node's own texts come before its children's, so "SIGN" then "OUT" would join as "SIGN
    // OUT".
    fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }
    return find(tag)!!.texts().joinToString(" ")
}

@RunWith(RobolectricTestRunner::class)
class SignOutConfirmationTest {
    @Test
    fun signOutActsOnceUntilItEnds() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val signingOut = mutableStateOf(false)
        var confirmed = 0
        // The callback counts calls and flips the state the screen reads, so the next composition
        // shows the signing-out label; the third lambda does nothing.
        activity.setContent { SignOutConfirmationScreen(signingOut.value, { confirmed++; signingOut.value = true }, {}) }
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // Invokes the node's OnClick semantics action directly; the !! fails if the tag is absent
        // or the node has no click action.
        fun click(tag: String) = activity.semantics().find(tag)!!.config[SemanticsActions.OnClick].action!!.invoke()

        assertEquals("SIGN OUT", activity.semantics().textOf("signOutButton"))
        click("signOutButton")
        // Idling lets recomposition pick up signingOut = true before the label is read.
        looper.idle()
        assertEquals("SIGNING OUT…", activity.semantics().textOf("signOutButton"))
        click("signOutButton")
        // The second click came while signing out, so the count stays at one.
        assertEquals(1, confirmed)
    }
}
