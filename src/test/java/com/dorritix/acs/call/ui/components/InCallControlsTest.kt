/*
 * Composes InCallControls with feature gates from a real ObserveFeatureGatesUseCase, which
 * combines account state from the account bridge with an entitlement catalog fetched over HTTP,
 * both served by services that StandIns starts. Voice commands are pushed to the controls through
 * a MutableSharedFlow, and toggles are recorded by the StateController callbacks. The test waits
 * until freeze frame requires an upgrade and checks that locked commands show a plan toast and
 * toggle nothing. It then rewrites the account state to a paid plan and waits until the same
 * command turns freeze on. Gate updates arrive asynchronously, so await polls the main looper
 * against a wall-clock deadline. The file-level opt-in covers kotlin.time.Clock, which is used
 * below.
 */
@file:OptIn(kotlin.time.ExperimentalTime::class)

package com.dorritix.acs.call.ui.components

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.R
import com.dorritix.acs.call.domain.ObserveFeatureGatesUseCase
import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.domain.model.FreezeCommand
import com.dorritix.acs.call.domain.model.ScreenShareCommand
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.theme.TeamsTheme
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
import java.time.Duration
import kotlin.time.Clock
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The in-call controls against the account service's plan: locked features say which plan they need. */
@RunWith(RobolectricTestRunner::class)
class InCallControlsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Started for each test instance and stopped in stop().
     */
    private val standIns = StandIns.start(app)
    private val dispatchers = AppDispatchers()
    /**
     * A real OkHttp client with JSON content negotiation, so the catalog goes through actual HTTP
     * to the address that EnvironmentRepository resolves.
     */
    private val gates = ObserveFeatureGatesUseCase(
        BridgedAccountStateSource(app, dispatchers, Clock.System),
        EntitlementCatalogRepository(HttpClient(OkHttp) { install(ContentNegotiation) { json() } }, EnvironmentRepository(app, dispatchers), dispatchers),
    )
    private val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = screen.get()

    @After fun stop() {
        // Ending the activity lifecycle queues disposal work, which the idle below then runs.
        screen.pause().stop().destroy()
        // Queued main-looper work is run now: Robolectric drops it at the end of the test, which
        // would leave Compose's shared UI dispatcher waiting for it in the next test.
        shadowOf(Looper.getMainLooper()).idle()
        standIns.stop()
    }

    /**
     * Uses the same view-tree search as the other screen tests and returns every text in the
     * unmerged semantics tree; it is used both to find the toast and in await's failure message.
     */
    private fun texts(): List<String> {
        fun View.root(): ViewRootForTest? = this as? ViewRootForTest
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).root() } }
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        return activity.window.decorView.root()!!.semanticsOwner.unmergedRootSemanticsNode.all()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
    }

    /**
     * Returns the first non-null value of read. Each round advances the main looper by 20 ms so
     * delayed work runs, then really sleeps 20 ms so that background threads can make progress.
     * After 10 s of wall-clock time it fails and lists the texts on screen; for example, a gate
     * that arrives after about 300 ms is seen within roughly eight rounds.
     */
    private fun <T> await(what: String, read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            read()?.let { return it }
            assertTrue("no $what in ${texts()}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun freezeAndScreenShareAreLockedWithThePlanToastUntilPaid() {
        val toggled = mutableListOf<String>()
        // Written from inside composition so the test thread can read the latest collected gates;
        // the empty initial map makes every gate lookup null until the first emission.
        var current = FeatureGatesState(persistentMapOf())
        // A buffer of 4 lets tryEmit from the test thread succeed without suspending while the
        // collector has not yet resumed.
        val commands = MutableSharedFlow<CallControlCommand>(extraBufferCapacity = 4)
        val gatesFlow = gates.observe()
        activity.setContent {
            val featureGates by gatesFlow.collectAsState(current)
            current = featureGates
            TeamsTheme(isDark = true) {
                Box {
                    // Positional arguments; the two StateControllers start at false and record
                    // each toggle as "freeze x" or "share x".
                    InCallControls(
                        true, null, null, null, null, null, null, null,
                        StateController({ toggled += "freeze $it" }, false),
                        ZoomControlInterval(app), VolumeControlInterval(0, 4), TakePictureStatus.Idle, null, commands,
                        featureGates, {}, StateController({ toggled += "share $it" }, false), {}, true,
                    )
                }
            }
        }
        // as? gives null for any other access state, so polling continues until the unpaid state
        // is reported.
        await("unpaid gates") { current.gates[Feature.Collaborate.FreezeFrame] as? FeatureAccess.RequiresUpgrade }
        // The toast names the plan the catalog asks for.
        val toasts = listOf(R.string.plan_name_ari, R.string.plan_name_ari_pro, R.string.plan_name_ari_ultra)
            .map { app.getString(R.string.feature_gate_subscription_required_format, app.getString(it)) }

        // Exactly one collector must be present, because a SharedFlow without replay drops values
        // that are emitted while it has no subscribers.
        assertEquals(1, commands.subscriptionCount.value)
        commands.tryEmit(FreezeCommand.FREEZE)
        // Any of the three plan names is accepted, because which plan is required comes from the
        // catalog.
        await("the plan toast") { texts().firstOrNull { it in toasts } }
        commands.tryEmit(ScreenShareCommand.SHARE_SCREEN)
        shadowOf(Looper.getMainLooper()).idle()
        // Both locked commands were refused, so neither freeze nor share was toggled.
        assertEquals(emptyList<String>(), toggled)

        // Paid by test code: the account service now answers the Pro plan.
        val expiresAt = Clock.System.now().epochSeconds + 3_600
        // The account bridge now reports the pro plan, with freeze and screen share entitlements
        // that expire an hour from now.
        standIns.accountBridge.stateJson = """{"account":{"device":{"id":"d1","name":"Device"},"plan":"pro","validUntilEpochSeconds":$expiresAt,
            |"entitlements":{"keys":["d:freeze_frame","d:screen_share"],"expiresAtEpochSeconds":$expiresAt}}}""".trimMargin()
        // Waits until the gate reads Granted, which means the new account state has reached the
        // composition.
        await("paid gates") { current.gates[Feature.Collaborate.FreezeFrame]?.takeIf { it == FeatureAccess.Granted } }
        commands.tryEmit(FreezeCommand.FREEZE)
        await("frozen") { toggled.takeIf { "freeze true" in it } }
        // The command toggled freeze on once and never back off.
        assertFalse("freeze false" in toggled)
    }
}
