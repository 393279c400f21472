package com.dorritix.acs.auth

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dorritix.acs.auth.ui.DeviceCodeScreen
import com.dorritix.acs.main.ui.semantics
import com.dorritix.acs.main.ui.textOf
import com.dorritix.common.Success
import androidx.test.core.app.ApplicationProvider
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getError
import com.dorritix.acs.common.MsalInteractiveLoginRequired
import kotlinx.coroutines.CancellationException
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.auth.data.DefaultSilentTokenRepository
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.auth.domain.ObserveIsAuthorizedUseCase
import com.dorritix.acs.auth.domain.SignInWithDeviceCodeUseCase
import com.dorritix.acs.auth.domain.model.DeviceCodeFlowInfo
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.user.data.DefaultPresenceRepository
import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.acs.user.ui.TeamsViewModel
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.acs.user.domain.model.mapScopesToPermissions
import com.dorritix.coroutines.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.net.HttpURLConnection
import java.net.URI
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** Sign-in, session, token refresh, permissions and presence against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    private val dispatchers = AppDispatchers()
    private val appConfig = AppConfigRepository(app, dispatchers)
    private val authConfig = DefaultAuthConfigRepository(appConfig)
    private val msal = MsalAccountApp(app, appConfig, dispatchers)
    /**
     * The session refreshes silently through the same MSAL app the tests sign in with.
     */
    private val session = DefaultAuthSessionRepository(authConfig, DefaultSilentTokenRepository(msal))

    @After fun stop() = standIns.stop()

    /**
     * Returns only the status, so a failed approval shows up as a code other than 200.
     */
    private fun post(path: String, form: String): Int {
        val connection = URI(standIns.server.baseUrl + path).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.responseCode
    }

    private fun graph(path: String, token: String): String {
        val connection = URI("${standIns.server.baseUrl}/v1.0$path").toURL().openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        // On an error status HttpURLConnection throws when the input stream is opened, so a
        // rejected token fails the test here.
        return connection.inputStream.bufferedReader().readText()
    }

    /** Signs in by device code, approved at the server as Dana would on her phone. */
    private suspend fun signIn(): List<DeviceCodeFlowInfo> = withTimeout(15_000) {
        // The MSAL app must be loaded before a device-code flow can start.
        assertTrue(LoadMsalAppUseCase(msal, dispatchers).execute().isOk)
        // Each code is approved as it is emitted; toList collects until the flow completes, all
        // within 15 s.
        SignInWithDeviceCodeUseCase(msal, authConfig, session).execute()
            .onEach { assertEquals(200, post("/devicelogin", "user_code=${it.userCode}&user=$DANA")) }
            .toList()
    }

    /**
     * Turns MSAL's callback into the continuation that execute expects; an account change is
     * ignored, and get() gives null when the result is an error.
     */
    private suspend fun currentAccount(msal: MsalAccountApp = this.msal): IAccount? = msal.execute<IAccount?> { app, continuation ->
        app.getCurrentAccountAsync(object : ISingleAccountPublicClientApplication.CurrentAccountCallback {
            override fun onAccountLoaded(activeAccount: IAccount?) = continuation.resume(Ok(activeAccount))
            override fun onAccountChanged(priorAccount: IAccount?, currentAccount: IAccount?) = Unit
            override fun onError(exception: MsalException) = throw exception
        })
    }.get()

    @Test
    fun deviceCodeApprovedAtTheServerSignsIn() = runBlocking {
        // single() asserts the flow emitted exactly one code.
        val code = signIn().single()
        assertEquals("${standIns.server.baseUrl}/devicelogin", code.verificationUri)
        val token = session.tokenFlow.value!!
        val me = Json.parseToJsonElement(graph("/me", token.token)).jsonObject
        assertEquals(DANA, me["userPrincipalName"]!!.jsonPrimitive.content)

        // The device-code screen shows where to go and the code.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { DeviceCodeScreen(Success(code), {}, {}) }
        shadowOf(Looper.getMainLooper()).idle()
        // The screen exposes the code and the URL under the test tags "code" and "url".
        assertEquals(code.userCode, activity.semantics().textOf("code"))
        assertEquals(code.verificationUri, activity.semantics().textOf("url"))
    }

    @Test
    fun authorizedWithTheGrantedScopesAsPermissions() = runBlocking {
        val observed = ObserveIsAuthorizedUseCase(session, dispatchers).observe()
        // Before sign-in, the first value observed is false.
        assertEquals(false, observed.first())
        signIn()
        // The test sets the active account itself before expecting authorization to turn true.
        session._activeAccountFlow.value = currentAccount()
        assertEquals(true, withTimeout(5_000) { observed.first { it } })
        // The granted scopes map to exactly the base permissions.
        assertEquals(UserPermission.BASE_PERMISSIONS.toSet(), mapScopesToPermissions(session.tokenFlow.value!!.grantedScopes))
    }

    @Test
    fun tokenNearExpiryIsRefreshedSilently() = runBlocking {
        signIn()
        val signedIn = session.tokenFlow.value!!
        // Well before expiry the same token is handed out.
        assertSame(signedIn, session.getOrRefreshToken())

        // Silent refresh needs the active account, so it is set before the token is expired.
        session._activeAccountFlow.value = currentAccount()
        // An expiry of now makes the next getOrRefreshToken refresh instead of returning the
        // cached token.
        session.setToken(signedIn.copy(expiresOn = Clock.System.now()))
        val refreshed = session.getOrRefreshToken()!!
        assertNotEquals(signedIn.token, refreshed.token)
        // The refreshed token lasts more than five minutes, and Graph accepts it.
        assertTrue(refreshed.expiresOn > Clock.System.now() + 5.minutes)
        assertTrue(graph("/me", refreshed.token).contains(DANA))
    }

    @Test
    fun expiredTokenWithoutAccountIsDropped() = runBlocking {
        signIn()
        // No active account is set here, so the expired token cannot be refreshed and the session
        // returns null.
        session.setToken(session.tokenFlow.value!!.copy(expiresOn = Clock.System.now()))
        assertNull(session.getOrRefreshToken())
    }

    @Test
    fun presenceIsStoredAtTheServer() = runBlocking {
        signIn()
        session._activeAccountFlow.value = currentAccount()
        val presence = DefaultPresenceRepository(HttpClient(OkHttp), authConfig, session, dispatchers)
        val teams = TeamsViewModel(presence)
        // Each presence is set, awaited in the repository's flow, pumped through the main looper
        // to the view model, then checked at the server.
        for (wanted in listOf(Presence.AVAILABLE, Presence.AWAY, Presence.BUSY)) {
            presence.setPresenceAsync(wanted)
            withTimeout(10_000) { presence.presence.first { it.presence == wanted } }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(wanted, teams.state.value.presence)
            val atServer = Json.parseToJsonElement(graph("/me/presence", session.tokenFlow.value!!.token)).jsonObject
            assertEquals(wanted.availability, atServer["availability"]!!.jsonPrimitive.content)
            assertEquals(wanted.activity, atServer["activity"]!!.jsonPrimitive.content)
        }
    }

    @Test
    fun declinedCodeEndsTheSignInWithTheIdentityPlatformsError() = runBlocking {
        assertTrue(LoadMsalAppUseCase(msal, dispatchers).execute().isOk)
        // A denied code makes the flow fail with a CancellationException whose message holds the
        // identity platform's error; no token is stored.
        val error = runCatching {
            withTimeout(15_000) {
                SignInWithDeviceCodeUseCase(msal, authConfig, session).execute()
                    .onEach { post("/devicelogin", "user_code=${it.userCode}&action=deny") }
                    .toList()
            }
        }.exceptionOrNull()
        assertTrue(error is CancellationException && "authorization_declined" in error.message!!)
        assertNull(session.tokenFlow.value)
    }

    @Test
    fun signedOutAccountNeedsAnInteractiveSignIn() = runBlocking {
        signIn()
        val account = currentAccount()!!
        // After MSAL signs the account out, a silent token request for it must ask for interactive
        // sign-in.
        msal.execute { Ok(signOut()) }
        val result = DefaultSilentTokenRepository(msal).acquireToken(account, authConfig.getGraphApiScopes(), authConfig.getTenantId(), true)
        assertTrue(result.getError() is MsalInteractiveLoginRequired)
    }

    @Test
    fun graphScopesMayCarryTheResourcePrefix() {
        // Scopes carrying a resource prefix still map, and a scope with no matching permission is
        // left out.
        assertEquals(
            setOf(UserPermission.ReadUserBaseInfo, UserPermission.ManageTeamsCalls),
            mapScopesToPermissions(listOf(
                "https://graph.microsoft.com/User.Read",
                "https://auth.msft.communication.azure.com/Teams.ManageCalls",
                "Mail.Read",
            )),
        )
    }

    private companion object {
        /**
         * The user principal approved at /devicelogin and expected back from Graph's /me.
         */
        const val DANA = "dana.field@contoso.example"
    }
}
