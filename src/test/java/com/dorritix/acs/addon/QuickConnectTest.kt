package com.dorritix.acs.addon

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.addon.model.AddonRequest
import com.dorritix.acs.addon.ui.QuickConnectScreen
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.main.ui.semantics
import com.dorritix.acs.main.ui.textOf
import com.dorritix.common.Success
import com.dorritix.coroutines.AppDispatchers
import com.github.michaelbull.result.get
import com.nimbusds.jwt.SignedJWT
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketExtension
import io.ktor.websocket.WebSocketSession
import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.deviceagent.ConfigurationProviderStandIn
import stubs.server.StandInServer

/** Quick Connect pairing and the anonymous token against the stand-in add-on backend. */
@RunWith(RobolectricTestRunner::class)
class QuickConnectTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)

    /** A backend whose codes live 38 s, so the device asks for the next one about 8 s after each. */
    private val backend = StandInServer(JsonObject(StandInServer.loadSeed() + ("addonCodeLifetimeSeconds" to JsonPrimitive(38)))).start()
        .also { ConfigurationProviderStandIn.serverUrl = it.baseUrl }
    private val dispatchers = AppDispatchers()
    private val authConfig = DefaultAuthConfigRepository(AppConfigRepository(app, dispatchers))
    /**
     * The same device JWT repository serves both the code connection and the anonymous session
     * repository.
     */
    private val jwt = AddonJwtRepository(HttpClient(OkHttp), dispatchers, authConfig)

    @After fun stop() {
        backend.stop()
        standIns.stop()
    }

    /**
     * Returns only the status: the asserts expect 202 when the backend takes the request and 404
     * for a code it no longer knows.
     */
    private fun connect(code: String, subject: String): Int {
        val connection = URI("${backend.baseUrl}/api/connect").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"code":"$code","callerName":"Ari Expert","callerEmail":"ari.expert@contoso.example",
                "meetingUrl":"https://teams.microsoft.com/l/meetup-join/19%3ameeting_pump%40thread.v2/0","meetingSubject":"$subject"}""".toByteArray())
        }
        return connection.responseCode
    }

    /** The view model's state once [done], running the main looper its collectors work on. */
    private fun AddonViewModel.await(seconds: Int, done: (AddonState) -> Boolean): AddonState {
        // Each turn sleeps 50 ms, so seconds * 20 turns wait about that many seconds; for example,
        // 20 gives 400 turns of roughly 20 s in all.
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(state.value)) return state.value
            Thread.sleep(50)
        }
        // The last state is put in the message to show what the model reached instead.
        throw AssertionError("Timed out; state ${state.value}")
    }

    @Test
    fun screenShowsTheBackendsCodeRenewedBeforeItExpiresAndConnectRequestsArrive() {
        val model = AddonViewModel(AddonCodesRepository(AddonConnectionRepository(jwt, dispatchers, authConfig), AppConfigRepository(app, dispatchers), dispatchers))
        // Starts fetching codes; the first one may take up to 20 s to appear.
        model.initAddonCodes()
        val first = (model.await(20) { it.addonCode is Success }.addonCode as Success).value

        // The backend knows the code: a connect request with it reaches the device.
        assertEquals(202, connect(first, "Pump inspection"))
        // single() also asserts that exactly one request arrived.
        val request = model.await(10) { it.connectRequestCodes.isNotEmpty() }.connectRequestCodes.single()
        assertEquals(AddonRequest.ConnectCode("Ari Expert", "ari.expert@contoso.example",
            "https://teams.microsoft.com/l/meetup-join/19%3ameeting_pump%40thread.v2/0", "Pump inspection"), request)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { QuickConnectScreen(Success(first), {}) }
        shadowOf(Looper.getMainLooper()).idle()
        // The screen may show the code with spaces in it, which are stripped before comparing.
        assertEquals(first, activity.semantics().textOf("addonCode").replace(" ", ""))

        // 30 s before the code expires the device asks for a new one; the old one stops working.
        val second = (model.await(20) { (it.addonCode as Success).value != first }.addonCode as Success).value
        // The wait above gives the renewal up to 20 s, which covers the roughly 8 s before the
        // device asks again.
        assertNotEquals(first, second)
        // Once renewed, the old code is unknown to the backend.
        assertEquals(404, connect(first, "Late"))
        assertEquals(202, connect(second, "Pump inspection 2"))
    }

    @Test
    fun aSocketTheBackendEndsWithoutACloseFrameCountsAsClosed() = runBlocking {
        // A session whose incoming channel is already closed and which never sent a close frame,
        // standing for a connection the backend dropped.
        val ended = object : WebSocketSession {
            override val coroutineContext = Job()
            override var masking = false
            override var maxFrameSize = Long.MAX_VALUE
            override val incoming: ReceiveChannel<Frame> = Channel<Frame>().apply { close() }
            override val outgoing: SendChannel<Frame> = Channel()
            override val extensions: List<WebSocketExtension<*>> = emptyList()
            override suspend fun flush() {}
            @Deprecated("Use cancel") override fun terminate() {}
        }
        // isOpen must turn false within 2 s; first returns that false value, and a timeout would
        // throw instead.
        assertFalse(withTimeout(2_000) { AddonConnection(ended, this).isOpen.first { !it } })
    }

    @Test
    fun anonymousTokenComesFromTheBackendForTheDeviceKeyAndIsKeptUntilCleared() = runBlocking {
        val sessions = DefaultAnonymousSessionRepository(jwt, HttpClient(OkHttp), authConfig, dispatchers)
        // The first call fetches a token from the backend, signed for by the device JWT.
        val token = sessions.getOrRefreshToken().get()!!
        assertTrue(backend.acsIdentity(token.token)!!.startsWith("8:acs:"))
        // A second call within the token's life hands back an equal token without fetching again.
        assertEquals(token, sessions.getOrRefreshToken().get())

        // The device JWT names the registered key and lives five minutes.
        val deviceJwt = SignedJWT.parse(jwt.getOrCreateJwt())
        val claims = deviceJwt.jwtClaimsSet
        // Expiry minus issue time is 300000 ms, allowing 1000 ms of drift.
        assertEquals(300_000.0, (claims.expirationTime.time - claims.issueTime.time).toDouble(), 1_000.0)
        // A second call while the JWT is still valid returns the same serialized JWT.
        assertEquals(deviceJwt.serialize(), jwt.getOrCreateJwt())

        // Clearing forces the next call to fetch a new token.
        sessions.clearToken()
        val renewed = sessions.getOrRefreshToken().get()!!
        assertTrue(renewed.expiresOn > token.expiresOn)
        // The same device key gives the same ACS identity.
        assertEquals(backend.acsIdentity(token.token), backend.acsIdentity(renewed.token))
    }
}
