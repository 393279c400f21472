package com.dorritix.acs.user

import android.app.Application
import android.graphics.BitmapFactory
import androidx.test.core.app.ApplicationProvider
import com.github.michaelbull.result.get
import com.dorritix.acs.contacts.SignedIn
import com.dorritix.acs.user.domain.GetUserProfileUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserProfileTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    private val s = SignedIn(app, standIns)
    private val photos = s.photos
    private val users = s.users

    @After fun stop() = standIns.stop()

    @Test
    fun afterSignInTheAccountProfileAndPhotoLoad() = runBlocking {
        // Signing in loads the account from MSAL and caches the profile from its claims.
        s.signIn()
        assertEquals(SignedIn.DANA_ID, s.session.getActiveAccount()!!.id)
        assertEquals("contoso.example", users.userProfile.value!!.domain)

        // get() from the Result library returns the Ok value, or null on an error, which the !!
        // turns into a test failure.
        val profile = GetUserProfileUseCase(users, s.dispatchers).execute().get()!!
        assertEquals(SignedIn.DANA, profile.email)
        assertEquals("Dana Field", profile.displayName)
        // Dana's seeded photo is a square of #2E7D32.
        val bytes = profile.profilePhoto!!.source
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // Pixel (1, 1) lies inside the square. The 0xFF top byte is full alpha, as decoded pixels
        // report it.
        assertEquals(0xFF2E7D32.toInt(), bitmap.getPixel(1, 1))
    }

    @Test
    fun aUserWithoutPhotoHasNone() = runBlocking {
        s.signIn("bo.lindqvist@contoso.example")
        assertNull(photos.getProfilePhoto(null, "bo.lindqvist@contoso.example"))
        // get()!! fails the test if fetching the profile returned an error.
        val profile = users.getOrFetchUserProfile().get()!!
        assertNull(profile.profilePhoto)
        assertEquals("Bo Lindqvist", profile.displayName)
    }
}
