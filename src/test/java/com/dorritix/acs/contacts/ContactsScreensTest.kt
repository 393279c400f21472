package com.dorritix.acs.contacts

import android.app.Application
import android.os.Looper
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.contacts.domain.FetchFavouriteContactsUseCase
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.ui.ContactsScreen
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.groups.model.Group
import com.dorritix.acs.groups.ui.GroupMembersScreen
import com.dorritix.acs.groups.ui.GroupMembersViewModel
import com.dorritix.acs.groups.ui.GroupsScreen
import com.dorritix.acs.groups.ui.GroupsViewModel
import com.dorritix.acs.user.domain.model.UserPermission
import android.view.KeyEvent
import androidx.compose.ui.semantics.getOrNull
import com.dorritix.acs.main.ui.find
import com.dorritix.acs.main.ui.semantics
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
// A head-worn display's landscape screen, where the search field leaves room for the list.
// Native graphics decode the contacts' photos; the legacy stand-in leaves the list unlaid out.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContactsScreensTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    /**
     * Signs in during construction, blocking, so every test starts signed in.
     */
    private val s = SignedIn(app, standIns).apply { runBlocking { signIn() } }
    /**
     * Directory built over the same sign-in supplies the contacts and groups repositories.
     */
    private val d = Directory(s)
    // Made on first use, once the view model has started loading.
    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }

    @After fun stop() = standIns.stop()

    /**
     * Up to 200 rounds, each advancing the looper by 50 ms and sleeping 50 ms of real time so
     * background loading can finish. Returns the first non-null read; otherwise the test fails.
     */
    private fun <T> await(read: () -> T?): T {
        repeat(200) {
            // Advancing the clock lets the frames that lay out the list run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            read()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    /**
     * Invokes the node's click action directly; the assertion operator fails the test if the node
     * has none.
     */
    private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun aContactIsCalledFromTheList() {
        val called = mutableListOf<UserContact>()
        // The favourites use case reads from the same contacts repository as the list.
        val contacts = ContactsViewModel(d.contacts, FetchFavouriteContactsUseCase(d.contacts, s.dispatchers), s.photos, s.appConfig)
        contacts.getContacts()
        activity.setContent { ContactsScreen({}, { called += it }, contacts) }
        val first = await { activity.semantics().find("contact") }
        // The row's content description is the contact's display name.
        assertEquals("Ari Expert", first.config[SemanticsProperties.ContentDescription].single())
        // The call button sits inside the row, so it is looked up among the row's own descendants.
        first.find("callContactButton")!!.click()
        assertEquals(listOf("Ari Expert"), called.map { it.displayName })
    }

    @Test
    fun aTeamMemberIsCalledFromTheTeamsList() {
        val called = mutableListOf<UserContact>()
        val team = Group("9b0e7a11-0002-4000-8000-0000000000a2", "Quality")
        val members = GroupMembersViewModel(d.groups, s.photos)
        members.getGroupMembers(team, "")
        activity.setContent { GroupMembersScreen({}, team, { called += it }, members) }
        // Clicking the member's call button reports that member through the callback.
        await { activity.semantics().find("contact") }.find("callContactButton")!!.click()
        assertEquals(listOf("Carmen Ortiz"), called.map { it.displayName })
    }

    @Test
    fun withoutReadingUsersATeamShowsTheMembersLocked() {
        val opened = mutableListOf<Group>()
        val teams = GroupsViewModel(d.groups).apply { fetch(null) }
        // The permissions are the base set without ReadUsers, so opening a team must show the
        // locked feature instead of reporting the team.
        activity.setContent { GroupsScreen(UserPermission.BASE_PERMISSIONS.toSet() - UserPermission.ReadUsers, {}, { opened += it }, teams) }
        await { activity.semantics().find("team") }.click()
        // Waits for the locked marker; the opened list staying empty then shows the callback never
        // ran.
        await { activity.semantics().find("featureLocked") }
        assertEquals(emptyList<Group>(), opened)
    }

    @Test
    fun backFromTheFirstTeamGoesToTheSearchField() {
        val teams = GroupsViewModel(d.groups).apply { fetch(null) }
        activity.setContent { GroupsScreen(UserPermission.BASE_PERMISSIONS.toSet(), {}, {}, teams) }
        val team = await { activity.semantics().find("team") }
        // Gives the window a focused view before focus moves into the list.
        activity.window.decorView.requestFocus()
        // Focus goes to the team through its semantics action; idling lets the focus change settle
        // before the key is sent.
        team.config[SemanticsActions.RequestFocus].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the key-down is sent; pressing up from the first team must move focus to the search
        // field above the list.
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        // A node counts as focused if it or any descendant is, since the focused flag may sit on
        // an inner node of the field.
        fun SemanticsNode.focused(): Boolean = config.getOrNull(SemanticsProperties.Focused) == true || children.any { it.focused() }
        // takeIf turns false into null, so await keeps polling until focus arrives.
        await { activity.semantics().find("searchField")!!.focused().takeIf { it } }
    }
}
