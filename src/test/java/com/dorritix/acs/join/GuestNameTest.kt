/*
 * Tests the guest name that a join uses. It is read from storage, edited on screen, saved, and
 * falls back to other names when nothing is stored. The screen test drives Compose only through
 * semantics actions and runs the main looper after each action. `storedName` and `deviceName` set
 * the two sources that `GuestNameRepository` reads. The view model tests call its methods directly
 * and check its state.
 */
package com.dorritix.acs.join

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.join.domain.model.GuestName
import com.dorritix.acs.join.ui.GuestNameScreen
import com.dorritix.acs.main.ui.find
import com.dorritix.acs.main.ui.semantics
import com.dorritix.acs.main.ui.textOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuestNameTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Writes the name to the preferences file that the repository reads; `commit` writes it before
     * returning, and a null value removes the key.
     */
    private fun storedName(name: String?) = app.getSharedPreferences("com.dorritix.acs.v1.registry", Context.MODE_PRIVATE)
        .edit().putString("name", name).commit()

    /**
     * Sets the device name in the global settings, the second source the repository reads.
     */
    private fun deviceName(name: String) = Settings.Global.putString(app.contentResolver, "device_name", name)

    @Test
    fun guestNameIsEditedSavedAndUsedToJoin() {
        deviceName("Field Unit 7")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val joinedAs = mutableListOf<String>()
        val model = GuestNameViewModel(GuestNameRepository(app))
        activity.setContent { GuestNameScreen({}, { joinedAs += model.state.value.name }, model) }
        // Runs the main looper's pending work, so state changes reach the composition.
        fun idle() = shadowOf(Looper.getMainLooper()).idle()
        // Finds a node by test tag, runs its click action, then runs the looper.
        fun click(tag: String) = activity.semantics().find(tag)!!.config[SemanticsActions.OnClick].action!!.invoke().also { idle() }
        idle()
        // With nothing stored, the screen shows the device name.
        assertEquals("Field Unit 7", activity.semantics().textOf("guestName"))

        click("guestNameEdit")
        // The text is set through the field's semantics, with extra spaces and a tab.
        activity.semantics().find("guestNameField")!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("  Ari \t Expert "))
        idle()
        click("guestNameSave")
        // Saving trims the name and turns each run of whitespace into one space.
        assertEquals("Ari Expert", activity.semantics().textOf("guestName"))
        click("guestNameJoin")
        // The join callback reads the model's state, so it gets the saved name.
        assertEquals(listOf("Ari Expert"), joinedAs)
        // Saved: a later repository reads it back.
        assertEquals("Ari Expert", GuestNameRepository(app).getDisplayName())
    }

    @Test
    fun guestNameTextIsCleanedOrRejected() {
        // Every run of whitespace, newlines included, becomes one space, and the ends are trimmed.
        assertEquals("Ari Expert", GuestName.fromText("  Ari \t\n Expert "))
        // Text with nothing but whitespace, and empty text, give no name.
        assertNull(GuestName.fromText(" \n\t "))
        assertNull(GuestName.fromText(""))
    }

    @Test
    fun displayNameFallsBackFromStoredToDeviceNameToDeviceType() {
        // A stored name of only spaces is ignored, so the device name is used.
        storedName("   ")
        deviceName("Field Unit 7")
        assertEquals("Field Unit 7", GuestNameRepository(app).getDisplayName())
        // The model name is no name of this device.
        deviceName(Build.MODEL)
        // When the device name equals the model name, the repository falls back to a string
        // resource.
        assertEquals(app.getString(com.dorritix.acs.R.string.libs_real_compose_other), GuestNameRepository(app).getDisplayName())
    }

    @Test
    fun savingAnEmptyNameForgetsTheStoredOneAndCancelKeepsTheName() {
        storedName("Ari Expert")
        deviceName("Field Unit 7")
        val model = GuestNameViewModel(GuestNameRepository(app))
        // Saving while not editing keeps the stored name, and editing stays off.
        model.save()
        assertEquals(GuestNameState("Ari Expert", "", false), model.state.value)

        model.startEditing()
        model.onNameChanged("Dana")
        // Cancelling drops the draft "Dana" and keeps the stored name.
        model.cancelEditing()
        assertEquals("Ari Expert", model.state.value.name)
        assertFalse(model.state.value.isEditing)

        model.startEditing()
        model.onNameChanged("  ")
        // Saving a blank draft removes the stored name, so the device name shows again.
        model.save()
        assertEquals("Field Unit 7", model.state.value.name)
        assertNull(app.getSharedPreferences("com.dorritix.acs.v1.registry", Context.MODE_PRIVATE).getString("name", null))
    }
}
