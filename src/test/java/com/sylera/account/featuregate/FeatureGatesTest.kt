@file:OptIn(kotlin.time.ExperimentalTime::class)

package com.sylera.account.featuregate

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.dorritix.common.Async
import com.dorritix.common.Success
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.environmentbridge.EnvironmentRepository
import com.sun.net.httpserver.HttpServer
import com.sylera.account.bridge.BridgedAccountStateSource
import com.sylera.account.featuregate.data.EntitlementCatalogRepository
import com.sylera.account.featuregate.domain.featureGatesFor
import com.sylera.account.featuregate.domain.model.EntitlementCatalog
import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.featuregate.domain.model.UpgradePlanRequirement
import com.sylera.account.model.AccountState
import com.sylera.account.model.DeviceAccountInfo
import com.sylera.account.model.Feature
import com.sylera.account.model.SubscriptionPlan
import com.sylera.account.model.TokenEntitlements
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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

    /** The account service's environment provider, pointing the subscription manager at [server]. */
    class EnvironmentProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("key", "value")).apply {
                addRow(arrayOf("SUBSCRIPTION_MANAGER_URL", subscriptionManagerUrl))
                extras = Bundle().apply { putString("environment_id", "production") }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun catalogLocksGatedFeaturesForAnUnpaidAccountAndAPaidOneOpensThem() = runBlocking {
        subscriptionManagerUrl = "http://localhost:${server.address.port}"
        Robolectric.setupContentProvider(EnvironmentProvider::class.java, "com.sylera.account.service.environment")
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val dispatchers = AppDispatchers()
        val httpClient = HttpClient(OkHttp) { install(ContentNegotiation) { json() } }
        val catalogRepository = EntitlementCatalogRepository(httpClient, EnvironmentRepository(context, dispatchers), dispatchers)
        val catalog: Async<EntitlementCatalog> = withTimeout(10_000) { catalogRepository.catalog.first { it is Success } }

        // No account service is installed here, so the bridge reports no account.
        val unpaid = BridgedAccountStateSource(context, dispatchers, Clock.System).state.value
        assertEquals(AccountState.NoAccount, unpaid)
        val locked = catalog.featureGatesFor(unpaid)
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Pro), locked[Feature.Collaborate.FreezeFrame])
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Pro), locked[Feature.Collaborate.ScreenShare])
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Ultra), locked[Feature.Ari.Advanced])
        assertEquals(FeatureAccess.Granted, locked[Feature.Collaborate.RemoteAssist])

        val paid = AccountState.DeviceOnly(
            DeviceAccountInfo("d1", "Device"),
            setOf(Feature.Collaborate.FreezeFrame, Feature.Collaborate.ScreenShare),
            null,
            Clock.System.now() + 30.days,
            SubscriptionPlan.Pro,
            TokenEntitlements(setOf("d:freeze_frame", "d:screen_share"), Clock.System.now() + 30.days),
        )
        val open = catalog.featureGatesFor(paid)
        assertEquals(FeatureAccess.Granted, open[Feature.Collaborate.FreezeFrame])
        assertEquals(FeatureAccess.Granted, open[Feature.Collaborate.ScreenShare])
    }

    @Test
    fun withoutACatalogGatedFeaturesStayLocked() {
        val gates = com.dorritix.common.Uninitialized.featureGatesFor(AccountState.NoAccount)
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Unknown), gates[Feature.Collaborate.FreezeFrame])
    }

    companion object {
        @JvmStatic
        var subscriptionManagerUrl = ""
    }
}
