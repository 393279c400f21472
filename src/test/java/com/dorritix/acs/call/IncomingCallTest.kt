/*
 * Exercises the calling SDK's agents directly, with a token obtained by device-code sign-in
 * through MSAL against the StandIns server, two silent tokens and an exchange in
 * AuthCommunicationTokenRepository. Unlike CallJobsTest, it wires the auth objects by hand and
 * does not use SignedIn. Each test calls exchange, wraps an SDK agent in the app's
 * AlmerTeamsCallAgent or ACSCallAgent, and has Ari act through act, which posts form data to the
 * server and fails on any status of 400 or above. Agents put into agents are disposed after each
 * test, before the server stops.
 */
package com.dorritix.acs.call

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.AcceptTeamsCallOptions
import com.azure.android.communication.calling.CallAgentOptions
import com.azure.android.communication.calling.CallClient
import com.azure.android.communication.calling.CallState
import com.azure.android.communication.calling.StartCallOptions
import com.azure.android.communication.calling.TeamsCall
import com.azure.android.communication.common.CommunicationIdentifier
import com.azure.android.communication.common.CommunicationTokenCredential
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.auth.data.DefaultSilentTokenRepository
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.auth.domain.SignInWithDeviceCodeUseCase
import com.dorritix.acs.call.azureproxy.AlmerAcceptCallOptions
import com.dorritix.acs.call.azureproxy.AlmerCallUpdatedEvent
import com.dorritix.acs.call.azureproxy.AlmerIncomingCall
import com.dorritix.acs.call.azureproxy.callagent.ACSCallAgent
import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent
import com.dorritix.acs.call.azureproxy.callagent.AlmerTeamsCallAgent
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.data.DefaultIncomingTeamsCallsRepository
import com.dorritix.acs.call.domain.model.CommunicationToken
import com.dorritix.acs.call.domain.model.IncomingTeamsCall
import com.dorritix.acs.common.data.ktorJson
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.coroutines.AppDispatchers
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.get
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.net.HttpURLConnection
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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

/** The call agent made from the signed-in session's token, and calls from other users through the app's wrappers. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The microphone permission is granted before any agent is created or any call accepted.
     */
    private val standIns = StandIns.start(app).also { shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO) }
    private val dispatchers = AppDispatchers()
    private val appConfig = AppConfigRepository(app, dispatchers)
    private val authConfig = DefaultAuthConfigRepository(appConfig)
    private val msal = MsalAccountApp(app, appConfig, dispatchers)
    private val session = DefaultAuthSessionRepository(authConfig, DefaultSilentTokenRepository(msal))
    /**
     * The client used for the token exchange. Every request defaults to a JSON content type, and
     * bodies follow the app's ktorJson settings.
     */
    private val client = HttpClient(OkHttp) {
        defaultRequest { contentType(ContentType.Application.Json) }
        install(ContentNegotiation) { json(ktorJson) }
    }
    private val tokens = AuthCommunicationTokenRepository(authConfig, client)
    /**
     * Agents that stop() disposes. The dispose test disposes its own agent instead of adding it
     * here.
     */
    private val agents = mutableListOf<AlmerCallAgent>()

    @After fun stop() {
        agents.forEach { it.dispose() }
        standIns.stop()
    }

    /** Ari acting on the calling service over HTTP. */
    private fun act(path: String, form: String) {
        // Setting doOutput and writing to the output stream sends the form as the POST body.
        // Reading responseCode completes the request and gives the status checked below.
        val connection = URI(standIns.server.baseUrl + path).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        assertTrue(connection.responseCode < 400)
    }

    /**
     * The whole sign-in is bounded at 15 seconds. It loads the MSAL app, then runs the device-code
     * flow, confirming each emitted code at the server as Dana; toList waits until that flow
     * completes.
     */
    private suspend fun signedInAccount(): IAccount = withTimeout(15_000) {
        assertTrue(LoadMsalAppUseCase(msal, dispatchers).execute().isOk)
        SignInWithDeviceCodeUseCase(msal, authConfig, session).execute()
            .onEach { act("/devicelogin", "user_code=${it.userCode}&user=$DANA") }
            .toList()
        // Wraps the callback API: onAccountLoaded resumes with Ok, account changes are ignored,
        // and errors are thrown from the callback. The account must be non-null, or the !! fails
        // the test.
        msal.execute<IAccount?> { app, continuation ->
            app.getCurrentAccountAsync(object : ISingleAccountPublicClientApplication.CurrentAccountCallback {
                override fun onAccountLoaded(activeAccount: IAccount?) = continuation.resume(Ok(activeAccount))
                override fun onAccountChanged(priorAccount: IAccount?, currentAccount: IAccount?) = Unit
                override fun onError(exception: MsalException) = throw exception
            })
        }.get()!!
    }

    /** The two silent tokens of the signed-in account exchanged as GetCommunicationTokenUseCase does. */
    private suspend fun exchange(teamsScopes: List<String>? = null): com.github.michaelbull.result.Result<CommunicationToken.Teams, Throwable> {
        val account = signedInAccount()
        val silent = DefaultSilentTokenRepository(msal)
        // Both tokens are for the same account and tenant. get()!! fails the test if either
        // acquisition returns an error.
        val api = silent.acquireToken(account, authConfig.getAzureApiScopes(), authConfig.getTenantId(), false).get()!!.token
        val teams = silent.acquireToken(account, teamsScopes ?: authConfig.getTeamsIdentityScopes(), authConfig.getTenantId(), false).get()!!.token
        return tokens.exchangeToken(authToken = api, teamsToken = teams)
    }

    @Test
    fun theSessionsTokenMakesATeamsAgentThatAnswersAnotherUsersCall() = runBlocking {
        // A successful exchange must also publish the same token in tokenFlow, and the token must
        // not already be expired.
        val token = exchange().get()!!
        assertEquals(token, tokens.tokenFlow.value)
        assertFalse(token.isExpired())
        // createTeamsCallAgent returns a future, and get waits up to 10 seconds for the agent.
        val agent = AlmerTeamsCallAgent(CallClient().createTeamsCallAgent(app, CommunicationTokenCredential(token.token)).get(10, SECONDS))
            .also { agents += it }
        val incoming = LinkedBlockingQueue<AlmerIncomingCall>()
        agent.addOnIncomingCallListener { incoming.add(it) }

        // Ari calls Dana at the server, and the listener must receive the call within 10 seconds.
        // Accepting with Teams options must give a TeamsCall that is already CONNECTED once the
        // future completes.
        act("/calling/calls", "user=ari.expert@contoso.example&to=$DANA")
        val ringing = incoming.poll(10, SECONDS)!!
        assertEquals("Ari Expert", ringing.callerInfo.displayName)
        val call = ringing.accept(app, AlmerAcceptCallOptions.Teams(AcceptTeamsCallOptions())).get(5, SECONDS) as TeamsCall
        assertEquals(CallState.CONNECTED, call.state)
    }

    @Test
    fun aDeclinedIncomingCallLeavesTheStoreOnce() = runBlocking {
        val token = exchange().get()!!
        // An ACS agent made from the same kind of exchanged token, this time without Teams
        // options.
        val agent = ACSCallAgent(CallClient().createCallAgent(app, CommunicationTokenCredential(token.token), CallAgentOptions()).get(10, SECONDS))
            .also { agents += it }
        val store = DefaultIncomingTeamsCallsRepository()
        val ended = LinkedBlockingQueue<Boolean>()
        // Each incoming call is stored when it arrives and removed when it ends. The result of the
        // removal goes to ended so the test can check it.
        agent.addOnIncomingCallListener { call ->
            val stored = IncomingTeamsCall(call)
            store._incomingCalls.update { it + stored }
            call.addOnCallEndedListener { ended.add(store.removeIncomingCall(stored)) }
        }

        act("/calling/calls", "user=ari.expert@contoso.example&to=$DANA")
        // Waits, with no time limit, until the listener has stored the call.
        while (store.incomingCalls.value.isEmpty()) Thread.sleep(50)
        val stored = store.incomingCalls.value.single()
        // Rejecting ends the call. The first removal must return true, the store must then be
        // empty, and a second removal of the same entry must return false.
        stored.almerIncomingCall.reject()
        assertEquals(true, ended.poll(10, SECONDS))
        assertTrue(store.incomingCalls.value.isEmpty())
        assertFalse(store.removeIncomingCall(stored))
    }

    @Test
    fun disposingTheAgentHangsUpTheCallsItReported() = runBlocking {
        val token = exchange().get()!!
        // The raw SDK agent places the call, so the wrapper only observes it through calls-updated
        // events.
        val sdkAgent = CallClient().createCallAgent(app, CommunicationTokenCredential(token.token), CallAgentOptions()).get(10, SECONDS)
        val agent = ACSCallAgent(sdkAgent)
        val updates = LinkedBlockingQueue<AlmerCallUpdatedEvent>()
        agent.addOnCallsUpdatedListener { updates.add(it) }
        val call = sdkAgent.startCall(app, listOf(CommunicationIdentifier.fromRawId(ARI)), StartCallOptions())
        // The first update must list exactly the started call as added.
        assertEquals(listOf(call.id), updates.poll(5, SECONDS)!!.addedCalls.map { it.id })

        // Disposing the wrapper must hang up that call. The loop waits up to 10 seconds for
        // DISCONNECTED before asserting.
        agent.dispose()
        // The hang-up reaches the calling service on its own thread.
        val end = System.currentTimeMillis() + 10_000
        while (call.state != CallState.DISCONNECTED && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(CallState.DISCONNECTED, call.state)
    }

    @Test
    fun anExchangeWithoutATeamsTokenFailsAndClearsTheToken() = runBlocking {
        // An exchange made with API scopes in place of Teams scopes must fail and leave tokenFlow
        // null.
        assertTrue(exchange(teamsScopes = authConfig.getAzureApiScopes()).isErr)
        assertNull(tokens.tokenFlow.value)
    }

    private companion object {
        /**
         * Dana is the signed-in user and the callee; ARI is the raw identity that the dispose test
         * calls.
         */
        const val DANA = "dana.field@contoso.example"
        const val ARI = "8:orgid:a1d9c0de-0002-4000-8000-000000000002"
    }
}
