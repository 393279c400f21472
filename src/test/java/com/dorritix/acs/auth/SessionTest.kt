package com.dorritix.acs.auth

import android.Manifest
import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.CallClient
import com.dorritix.acs.addon.AddonJwtRepository
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.auth.domain.LoadCurrentAccountUseCase
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.auth.domain.ObserveIsAuthorizedUseCase
import com.dorritix.acs.auth.domain.ObserveUserPermissionsUseCase
import com.dorritix.acs.auth.domain.SignInWithDeviceCodeUseCase
import com.dorritix.acs.auth.domain.SignInWithWebViewUseCase
import com.dorritix.acs.auth.domain.SignOutUseCase
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.GetCommunicationTokenUseCase
import com.dorritix.acs.contacts.Directory
import com.dorritix.acs.contacts.SignedIn
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.user.domain.GetUserProfileUseCase
import com.dorritix.acs.user.domain.ObserveCallAgentReadiness
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.acs.user.ui.UserViewModel
import com.dorritix.common.value
import com.dorritix.networking.NetworkManager
import com.github.michaelbull.result.get
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Microphone permission is granted during field setup, before any agent is created.
     */
    private val standIns = StandIns.start(app).also { shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO) }
    /**
     * s supplies the shared client, dispatchers, MSAL app, session, silent tokens and user
     * repositories that every other field is built from.
     */
    private val s = SignedIn(app, standIns)
    private val d = Directory(s)
    /**
     * The same instance feeds the permissions use case and sign-out, so the token that adds
     * calling permissions is the one sign-out clears.
     */
    private val teamsTokens = AuthCommunicationTokenRepository(s.authConfig, s.client)
    private val anonymous = DefaultAnonymousSessionRepository(AddonJwtRepository(s.client, s.dispatchers, s.authConfig), s.client, s.authConfig, s.dispatchers)
    /**
     * Tokens for the agent come from a use case that combines the signed-in session, the Teams
     * token repository and the anonymous session.
     */
    private val agents = TeamsCallAgentProvider(
        app, CallClient(), s.dispatchers,
        GetCommunicationTokenUseCase(s.session, s.authConfig, teamsTokens, s.silentTokens, anonymous, s.dispatchers),
        GetUserProfileUseCase(s.users, s.dispatchers), GuestNameRepository(app), s.session, anonymous,
    )
    private val loadAccount = LoadCurrentAccountUseCase(s.msal, s.silentTokens, s.authConfig, s.session, s.users, s.presence, s.dispatchers)
    /**
     * Sign-out is handed every repository it must reset, including the directory's contacts,
     * groups and both lists.
     */
    private val signOut = SignOutUseCase(
        s.msal, s.session, teamsTokens, s.users, agents, s.dispatchers, d.contacts, s.presence, d.groups, d.whitelisted, d.blacklisted,
    )

    @After fun stop() {
        // An agent left by a test is disposed; after a sign-out the flow holds none.
        agents.callAgentFlow.value?.dispose()
        standIns.stop()
    }

    /** Waits for [read] to give a value, running the main looper that the view models use. */
    private fun <T> await(read: () -> T?): T {
        // 200 turns of 50 ms wait about 10 s; read returns null while the value is not there yet.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    @Test
    fun theSessionIsRestoredAtStartWithThePermissionsOfItsScopesAndCalling() {
        // After signing in, the session is reset to mimic a fresh start while MSAL still holds the
        // account.
        runBlocking { s.signIn() }
        // A new start: the view model loads the account MSAL kept.
        s.session.reset()
        val auth = AuthViewModel(
            false, ObserveIsAuthorizedUseCase(s.session, s.dispatchers), ObserveUserPermissionsUseCase(s.session, teamsTokens, s.dispatchers),
            LoadMsalAppUseCase(s.msal, s.dispatchers), loadAccount, SignInWithDeviceCodeUseCase(s.msal, s.authConfig, s.session),
            SignInWithWebViewUseCase(s.msal, s.authConfig), signOut,
        )
        auth.loadUserProfile()
        // Waits for both authorization and a non-empty permission set, since they may arrive at
        // different times.
        val restored = await { auth.state.value.takeIf { it.isAuthorized && it.userPermissions.isNotEmpty() } }
        assertEquals("Dana Field", restored.userProfile.value!!.displayName)
        // Right after restore, only the base permissions are granted.
        assertEquals(UserPermission.BASE_PERMISSIONS.toSet(), restored.userPermissions)
        // With a Teams token the calling permissions come too.
        runBlocking { agents.getOrCreateAgent().get()!! }
        val calling = await { auth.state.value.takeIf { UserPermission.ManageTeamsCalls in it.userPermissions } }
        assertTrue(UserPermission.ManageTeamsChats in calling.userPermissions)
    }

    @Test
    fun signingOutSetsAwayAndResetsEveryRepository() {
        // Points NetworkManager's ping at the server's time endpoint, so the network check can
        // succeed and agent readiness can turn true.
        Settings.Global.putString(app.contentResolver, NetworkManager.PING_URLS_SETTING, standIns.server.baseUrl + "/time/now")
        runBlocking { s.signIn() }
        val user = UserViewModel(s.users, signOut, ObserveCallAgentReadiness(NetworkManager(app, HttpClient(OkHttp), Dispatchers.IO), agents, s.dispatchers))
        runBlocking {
            agents.getOrCreateAgent().get()!!
            // Contacts and groups are fetched so there is local data for sign-out to clear.
            d.contacts.fetch(null, null)
            d.groups.getGroups(null)
        }
        // takeIf gives null while the agent is not ready, so await keeps waiting.
        await { user.state.value.isCallAgentReady.takeIf { it } }
        // The token is kept so the server can still be asked for presence after sign-out.
        val token = s.session.tokenFlow.value!!.token

        user.signOut()
        // The in-progress flag is already set when signOut returns.
        assertTrue(user.currentState.isSigningOutInProgress)
        await { user.state.value.takeIf { !it.isSigningOutInProgress && !it.isCallAgentReady } }

        // Reads presence with the pre-sign-out token to check that sign-out set the user Away at
        // the server.
        val presence = (URI(standIns.server.baseUrl + "/v1.0/users/${SignedIn.DANA_ID}/presence").toURL().openConnection() as HttpURLConnection)
            .apply { setRequestProperty("Authorization", "Bearer $token") }.inputStream.reader().readText()
        assertTrue(presence, presence.contains("\"availability\":\"Away\""))
        assertNull(s.session.tokenFlow.value)
        assertNull(s.session.getActiveAccount())
        assertNull(teamsTokens.tokenFlow.value)
        assertNull(s.users.userProfile.value)
        assertNull(agents.callAgentFlow.value)
        // After sign-out, the local contacts store fails instead of returning stale data.
        assertFalse(runBlocking { d.contacts.localDataSource.fetch(null, null) }.isOk)
        // MSAL keeps no account, so the next start signs in anew.
        assertFalse(runBlocking { loadAccount.execute() }.isOk)
    }
}
