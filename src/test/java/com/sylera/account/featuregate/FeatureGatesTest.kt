@file:OptIn(kotlin.time.ExperimentalTime::class)

package com.sylera.account.featuregate

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorritix.common.Async
import com.dorritix.common.Success
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.environmentbridge.EnvironmentRepository
import com.sun.net.httpserver.HttpServer
import com.sylera.account.bridge.BridgedAccountStateSource
import com.sylera.account.bridge.IAccountStateBridge
import com.sylera.account.bridge.IAccountStateListener
import com.sylera.account.featuregate.data.EntitlementCatalogRepository
import com.sylera.account.featuregate.domain.featureGatesFor
import com.sylera.account.featuregate.domain.model.EntitlementCatalog
import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.featuregate.domain.model.UpgradePlanRequirement
import com.sylera.account.model.Account
import com.sylera.account.model.AccountState
import com.sylera.account.model.Feature
import com.sylera.account.service.AccountBridgeService
import com.sylera.account.service.EnvironmentConfigProvider
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.time.Clock
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeatureGatesTest {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/v1/entitlements/catalog") { exchange ->
            val body = """{"core":{"grants":["collab.remote_assist"]},"pro":{"grants":["d:freeze_frame","d:screen_share"]},
                |"ultra":{"grants":["d:freeze_frame","d:screen_share","ari.advanced"]}}""".trimMargin().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    /** Binds the bridge to [binder] as the account service would, and waits for its first account. */
    private fun bridgedAccount(binder: IAccountStateBridge.Stub): AccountState = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.sylera.account.bridge.action.BIND_ACCOUNT_STATE").setPackage("com.sylera.account.service"),
            ComponentName("com.sylera.account.service", "AccountBridgeService"),
            binder,
        )
        val source = BridgedAccountStateSource(context, AppDispatchers(), Clock.System)
        shadowOf(Looper.getMainLooper()).idle()
        withTimeout(5_000) { source.state.first { it != AccountState.NoAccount } }
    }

    private fun paidService(expiresAt: Long) = object : IAccountStateBridge.Stub() {
        val json = """{"account":{"device":{"id":"d1","name":"Device"},"plan":"pro","validUntilEpochSeconds":$expiresAt,
            |"entitlements":{"keys":["d:freeze_frame","d:screen_share"],"expiresAtEpochSeconds":$expiresAt}}}""".trimMargin()
        override fun getStateJson() = json
        override fun registerListener(listener: IAccountStateListener) = listener.onAccountStateChanged(json)
    }

    @Test
    fun catalogLocksGatedFeaturesForAnUnpaidAccountAndAPaidOneOpensThem() = runBlocking {
        EnvironmentConfigProvider.config["SUBSCRIPTION_MANAGER_URL"] = "http://localhost:${server.address.port}"
        Robolectric.setupContentProvider(EnvironmentConfigProvider::class.java, EnvironmentConfigProvider.AUTHORITY)
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val dispatchers = AppDispatchers()
        val httpClient = HttpClient(OkHttp) { install(ContentNegotiation) { json() } }
        val catalogRepository = EntitlementCatalogRepository(httpClient, EnvironmentRepository(context, dispatchers), dispatchers)
        val catalog: Async<EntitlementCatalog> = withTimeout(10_000) { catalogRepository.catalog.first { it is Success } }

        val unpaid = bridgedAccount(AccountBridgeService().onBind(Intent()) as IAccountStateBridge.Stub)
        val locked = catalog.featureGatesFor(unpaid)
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Pro), locked[Feature.Collaborate.FreezeFrame])
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Pro), locked[Feature.Collaborate.ScreenShare])
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Ultra), locked[Feature.Ari.Advanced])
        assertEquals(FeatureAccess.Granted, locked[Feature.Collaborate.RemoteAssist])

        val paid = bridgedAccount(paidService(Clock.System.now().epochSeconds + 3_600))
        val open = catalog.featureGatesFor(paid)
        assertEquals(FeatureAccess.Granted, open[Feature.Collaborate.FreezeFrame])
        assertEquals(FeatureAccess.Granted, open[Feature.Collaborate.ScreenShare])
    }

    @Test
    fun expiredEntitlementsGrantNothing() {
        val expired = bridgedAccount(paidService(Clock.System.now().epochSeconds - 60))
        assertEquals(emptySet<Feature>(), (expired as Account).features)
    }

    @Test
    fun withoutACatalogGatedFeaturesStayLocked() {
        val gates = com.dorritix.common.Uninitialized.featureGatesFor(AccountState.NoAccount)
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Unknown), gates[Feature.Collaborate.FreezeFrame])
    }
}
