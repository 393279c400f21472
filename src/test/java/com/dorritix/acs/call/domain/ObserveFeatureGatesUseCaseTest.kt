/*
 * Observes feature gates live while the account bridge moves from unpaid to pro to an advanced
 * plan. The use case combines the bridged account state with the entitlement catalog, fetched over
 * a real OkHttp client from the test environment, and each emitted state is pushed into a queue.
 * next drains that queue, idling the main looper between polls, until a state meets the test's
 * condition. States in between are skipped rather than asserted, so the test does not depend on
 * how many emissions a change causes.
 */
@file:OptIn(kotlin.time.ExperimentalTime::class)

package com.dorritix.acs.call.domain

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.environmentbridge.EnvironmentRepository
import com.sylera.account.bridge.BridgedAccountStateSource
import com.sylera.account.featuregate.data.EntitlementCatalogRepository
import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.model.Feature
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The gates a call reads: the account service's plan against the subscription catalog, live. */
@RunWith(RobolectricTestRunner::class)
class ObserveFeatureGatesUseCaseTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    private val dispatchers = AppDispatchers()
    /**
     * The use case gets the real bridged account source and catalog repository, not test doubles.
     */
    private val useCase = ObserveFeatureGatesUseCase(
        BridgedAccountStateSource(app, dispatchers, Clock.System),
        EntitlementCatalogRepository(HttpClient(OkHttp) { install(ContentNegotiation) { json() } }, EnvironmentRepository(app, dispatchers), dispatchers),
    )
    /**
     * Collection runs on Default so the test thread stays free to poll and idle the main looper.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    @After fun stop() {
        scope.cancel()
        standIns.stop()
    }

    /** A paid account on [plan] with [keys]: set by test code only. */
    private fun paid(plan: String, vararg keys: String): String {
        // An expiry one hour from now keeps the plan and its entitlements valid for the whole
        // test.
        val expiresAt = Clock.System.now().epochSeconds + 3_600
        // Each key is quoted and the keys comma-joined, so paid("pro", "a", "b") lists ["a", "b"];
        // trimMargin strips the leading | of the second line.
        return """{"account":{"device":{"id":"d1","name":"Device"},"plan":"$plan","validUntilEpochSeconds":$expiresAt,
            |"entitlements":{"keys":[${keys.joinToString { "\"$it\"" }}],"expiresAtEpochSeconds":$expiresAt}}}""".trimMargin()
    }

    /**
     * Each poll waits up to 50 ms and drops states that fail the condition. After 10 s with no
     * match it throws.
     */
    private fun LinkedBlockingQueue<FeatureGatesState>.next(condition: (FeatureGatesState) -> Boolean): FeatureGatesState {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            poll(50, MILLISECONDS)?.takeIf(condition)?.let { return it }
        }
        throw AssertionError("no such gates")
    }

    @Test
    fun theThermalCameraOpensOnlyWithTheAdvancedPlanAndFollowsTheAccount() {
        val states = LinkedBlockingQueue<FeatureGatesState>()
        useCase.observe().onEach { states.add(it) }.launchIn(scope)

        // Unpaid: the catalog's paid features are locked, the thermal camera with them.
        val unpaid = states.next { it.gates[Feature.Collaborate.FreezeFrame] is FeatureAccess.RequiresUpgrade }
        assertTrue(unpaid.gates[Feature.Collaborate.ScreenShare] is FeatureAccess.RequiresUpgrade)
        assertFalse(unpaid.isThermalCameraEnabled)

        // Pro opens freeze frame and screen share, not the thermal camera.
        standIns.accountBridge.stateJson = paid("pro", "d:freeze_frame", "d:screen_share")
        val pro = states.next { it.gates[Feature.Collaborate.FreezeFrame] == FeatureAccess.Granted }
        assertEquals(FeatureAccess.Granted, pro.gates[Feature.Collaborate.ScreenShare])
        // The pro keys open freeze frame and screen share but do not enable the thermal camera.
        assertFalse(pro.isThermalCameraEnabled)

        // This plan carries ari.advanced among its keys; the test does not separate the plan name
        // from the key.
        standIns.accountBridge.stateJson = paid("ultra", "d:freeze_frame", "d:screen_share", "collab.remote_assist", "ari.advanced")
        // Finding such a state within 10 s is the assertion itself.
        states.next { it.isThermalCameraEnabled }
    }
}
