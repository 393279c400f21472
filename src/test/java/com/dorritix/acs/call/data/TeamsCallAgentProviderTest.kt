package com.dorritix.acs.call.data

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.CallClient
import com.dorritix.acs.addon.AddonJwtRepository
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.call.azureproxy.AlmerIncomingCall
import com.dorritix.acs.call.azureproxy.callagent.AlmerTeamsCallAgent
import com.dorritix.acs.call.domain.GetCommunicationTokenUseCase
import com.dorritix.acs.contacts.SignedIn
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.user.domain.GetUserProfileUseCase
import com.github.michaelbull.result.get
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
class TeamsCallAgentProviderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app).also { shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO) }
    private val s = SignedIn(app, standIns)
    /**
     * The anonymous session repository is shared by the token use case and the provider.
     */
    private val anonymous = DefaultAnonymousSessionRepository(AddonJwtRepository(s.client, s.dispatchers, s.authConfig), s.client, s.authConfig, s.dispatchers)
    private val provider = TeamsCallAgentProvider(
        app, CallClient(), s.dispatchers,
        GetCommunicationTokenUseCase(s.session, s.authConfig, AuthCommunicationTokenRepository(s.authConfig, s.client), s.silentTokens, anonymous, s.dispatchers),
        GetUserProfileUseCase(s.users, s.dispatchers), GuestNameRepository(app), s.session, anonymous,
    )

    @After fun stop() {
        // Disposes whatever agent was published, if any, before the server behind it goes away.
        provider.callAgentFlow.value?.dispose()
        standIns.stop()
    }

    @Test
    fun aSignedInUserGetsOneTeamsAgentThatAnotherUsersCallReaches() = runBlocking {
        s.signIn()
        val agent = provider.getOrCreateAgent().get() as AlmerTeamsCallAgent
        // A second call returns the same instance and callAgentFlow holds it, so the provider
        // keeps and shares one agent.
        assertSame(agent, provider.getOrCreateAgent().get())
        assertSame(agent, provider.callAgentFlow.value)
        // Incoming calls are queued from the listener's thread so the test thread can wait on
        // them.
        val incoming = LinkedBlockingQueue<AlmerIncomingCall>()
        agent.addOnIncomingCallListener { incoming.add(it) }

        // The test server places a call from ari.expert to DANA; 200 means the request was
        // accepted.
        assertEquals(200, s.post("/calling/calls", "user=ari.expert@contoso.example&to=${SignedIn.DANA}"))
        // Waits up to 10 s; if no call arrives, poll returns null and the !! fails the test.
        assertEquals("Ari Expert", incoming.poll(10, SECONDS)!!.callerInfo.displayName)
    }
}
