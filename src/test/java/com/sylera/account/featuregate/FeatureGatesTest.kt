/*
 * Checks how featureGatesFor combines an entitlement catalog with an AccountState. Account states
 * come from BridgedAccountStateSource, which is bound under Robolectric to StandIns' account
 * bridge after that bridge's stateJson has been set. The catalog is fetched over HTTP by
 * EntitlementCatalogRepository. StandIns is started for each test instance and stopped in @After.
 * The file-level opt-in covers the experimental kotlin.time.Clock used for the expiry times.
 */
@file:OptIn(kotlin.time.ExperimentalTime::class)

package com.sylera.account.featuregate

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorritix.common.Async
import com.dorritix.common.Success
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.environmentbridge.EnvironmentRepository
import com.sylera.account.bridge.BridgedAccountStateSource
import com.sylera.account.featuregate.data.EntitlementCatalogRepository
import com.sylera.account.featuregate.domain.featureGatesFor
import com.sylera.account.featuregate.domain.model.EntitlementCatalog
import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.featuregate.domain.model.UpgradePlanRequirement
import com.sylera.account.model.Account
import com.sylera.account.model.AccountState
import com.sylera.account.model.Feature
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlin.time.Clock
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
class FeatureGatesTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * JUnit creates a new instance for each test method, so every test starts its own StandIns,
     * and stopStandIns shuts them down.
     */
    private val standIns = StandIns.start(context)

    @After
    fun stopStandIns() = standIns.stop()

    /** Binds the bridge to the account service stand-in, reporting [json], and waits for its first account. */
    private fun bridgedAccount(json: String = standIns.accountBridge.stateJson): AccountState = runBlocking {
        // The JSON is stored before the source is built, so the account reported at bind time is
        // this one.
        standIns.accountBridge.stateJson = json
        val source = BridgedAccountStateSource(context, AppDispatchers(), Clock.System)
        // Idling the main looper lets the main-thread binding work run before the coroutine waits
        // on the state.
        shadowOf(Looper.getMainLooper()).idle()
        // Waits for the first state other than NoAccount; after 5 s withTimeout throws instead.
        withTimeout(5_000) { source.state.first { it != AccountState.NoAccount } }
    }

    /** A paid account: set by test code only. */
    private fun paidState(expiresAt: Long) =
        """{"account":{"device":{"id":"d1","name":"Device"},"plan":"pro","validUntilEpochSeconds":$expiresAt,
            |"entitlements":{"keys":["d:freeze_frame","d:screen_share"],"expiresAtEpochSeconds":$expiresAt}}}""".trimMargin()

    @Test
    fun catalogLocksGatedFeaturesForAnUnpaidAccountAndAPaidOneOpensThem() = runBlocking {
        val dispatchers = AppDispatchers()
        // An OkHttp client with JSON content negotiation, so the catalog is fetched and decoded
        // over HTTP from the address EnvironmentRepository supplies.
        val httpClient = HttpClient(OkHttp) { install(ContentNegotiation) { json() } }
        val catalogRepository = EntitlementCatalogRepository(httpClient, EnvironmentRepository(context, dispatchers), dispatchers)
        // The catalog flow emits Async values; this waits up to 10 s for the first Success and
        // skips the states before it.
        val catalog: Async<EntitlementCatalog> = withTimeout(10_000) { catalogRepository.catalog.first { it is Success } }

        // With the bridge's default state, all three gated features are expected to need an
        // upgrade: Pro for the two collaborate features, Ultra for advanced Ari.
        val locked = catalog.featureGatesFor(bridgedAccount())
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Pro), locked[Feature.Collaborate.FreezeFrame])
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Pro), locked[Feature.Collaborate.ScreenShare])
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Ultra), locked[Feature.Ari.Advanced])

        // The expiry is set one hour ahead (now plus 3600 s), so the keys d:freeze_frame and
        // d:screen_share are still valid and the matching features are expected to be granted.
        val open = catalog.featureGatesFor(bridgedAccount(paidState(Clock.System.now().epochSeconds + 3_600)))
        assertEquals(FeatureAccess.Granted, open[Feature.Collaborate.FreezeFrame])
        assertEquals(FeatureAccess.Granted, open[Feature.Collaborate.ScreenShare])
    }

    @Test
    fun expiredEntitlementsGrantNothing() {
        // The expiry is set 60 s in the past, so the state still parses as an Account but is
        // expected to carry no features.
        val expired = bridgedAccount(paidState(Clock.System.now().epochSeconds - 60))
        // The cast throws ClassCastException if the bridge yields any other AccountState.
        assertEquals(emptySet<Feature>(), (expired as Account).features)
    }

    @Test
    fun withoutACatalogGatedFeaturesStayLocked() {
        // With an Uninitialized catalog and no account, a gated feature is expected to stay locked
        // with an Unknown plan rather than be granted.
        val gates = com.dorritix.common.Uninitialized.featureGatesFor(AccountState.NoAccount)
        assertEquals(FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Unknown), gates[Feature.Collaborate.FreezeFrame])
    }
}
