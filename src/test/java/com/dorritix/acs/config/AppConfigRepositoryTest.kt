package com.dorritix.acs.config

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver
import stubs.StandIns
import stubs.deviceagent.ConfigurationProviderStandIn

@RunWith(RobolectricTestRunner::class)
class AppConfigRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var standIns: StandIns

    @Before fun start() { standIns = StandIns.start(app) }
    @After fun stop() = standIns.stop()

    @Test
    fun configComesFromTheDeviceAgentProvider() = runBlocking {
        val repository = AppConfigRepository(app, AppDispatchers())
        // Bounded by a timeout, so a provider that never answers fails the test instead of hanging
        // it.
        val config = withTimeout(5_000) { repository.getConfig() }
        assertEquals("${standIns.server.baseUrl}/v1.0", config.graphUrl)
        assertEquals(config, repository.appConfig.value)
    }

    @Test
    fun withoutTheDeviceAgentsProviderTheDefaultsApply() = runBlocking {
        ShadowContentResolver.registerProviderInternal(ConfigurationProviderStandIn.AUTHORITY, null)
        assertEquals(AppConfig(), withTimeout(5_000) { AppConfigRepository(app, AppDispatchers()).getConfig() })
    }

    @Test
    fun msalConfigWithoutSigningCertificateUsesTheFallbackHash() = runBlocking {
        val msal = Json.parseToJsonElement(AppConfigRepository(app, AppDispatchers()).createMsalConfigFile().readText()).jsonObject
        // The redirect URI is built from the package name and a URL-encoded signature hash; with
        // no signing certificate available under Robolectric, the fixed fallback hash appears.
        assertEquals("msauth://com.dorritix.acs/fLx28Yk2CXzZc0AVM8usw3czodk%3D", msal["redirect_uri"]!!.jsonPrimitive.content)
        val audience = msal["authorities"]!!.jsonArray[0].jsonObject["audience"]!!.jsonObject
        assertEquals(standIns.server.tenantId, audience["tenant_id"]!!.jsonPrimitive.content)
    }
}
