/*
 * Main Android activity: it routes resources through a Lokalise-wrapped context, keeps the
 * dark-theme flag in ThemeRepository current, starts the incoming-calls foreground service and
 * builds the Compose tree. The theme flag is written from onCreate and onConfigurationChanged and
 * read back in setContent through collectAsStateWithLifecycle, so the UI recomposes when it
 * changes. onPause and onResume launch presence updates on the presence repository's own scope,
 * storing each job there. Volume key presses go to AudioCommander before normal key handling.
 */
package com.dorritix.acs

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.diamondedge.logging.logging
import com.lokalise.sdk.Lokalise
import com.lokalise.sdk.LokaliseContextWrapper
import com.dorritix.acs.call.service.IncomingCallsMonitorService
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.common.decreaseVolume
import com.dorritix.acs.common.increaseVolume
import com.dorritix.acs.common.ui.KeepScreenOnManager
import com.dorritix.acs.common.ui.LocalKeepScreenOnManager
import com.dorritix.acs.internet.InternetGuard
import com.dorritix.acs.permissions.PermissionsGuard
import com.dorritix.acs.system.clock.ui.ClockSkewGuard
import com.dorritix.acs.theme.ThemeRepository
import com.dorritix.acs.user.data.DefaultPresenceRepository
import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.acs.user.ui.TeamsViewModel
import com.dorritix.acs.wearhf.WearHfRootDirectivesManager
import com.dorritix.common.DeviceType
import com.dorritix.common.Environment
import com.dorritix.common.LEGACY_LANGUAGE_CODES
import com.dorritix.devicecontrol.monitors.AudioCommander
import com.dorritix.statusbar.compose.SystemStatusProvider
import io.sentry.android.core.SentryAndroid
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class MainActivity : ComponentActivity() {

    companion object {
        val log = logging()
        /**
         * The head-worn device families are always dark, whatever the system night mode. Any other
         * device follows the night bit of uiMode.
         */
        fun isDarkTheme(configuration: Configuration): Boolean {
            // Because the when is the returned value it must cover every DeviceType, so a new
            // device type fails to compile until it is placed in a branch.
            return when (Environment.deviceType) {
                DeviceType.Arc2,
                DeviceType.Arc3,
                DeviceType.Navigator500,
                DeviceType.Navigator520,
                DeviceType.NavigatorZ1,
                DeviceType.VuzixM400,
                DeviceType.Rokid -> true
                DeviceType.Other -> {
                    // uiMode also holds the UI mode type bits, so only the night bits are
                    // compared; for example 0x21 (normal type, night yes) masked with 0x30 gives
                    // 0x20, which is UI_MODE_NIGHT_YES.
                    val currentNightMode =
                        configuration.uiMode and UI_MODE_NIGHT_MASK
                    return currentNightMode ==
                            UI_MODE_NIGHT_YES
                }
            }
        }
    }

    /**
     * Koin resolves each of these lazily on first access, so none is looked up before onCreate
     * uses it.
     */
    val teamsViewModel: TeamsViewModel by inject()
    private val keepScreenOnManager: KeepScreenOnManager by inject()
    private val wearHfRootDirectivesManager: WearHfRootDirectivesManager by inject()
    private val audioCommander: AudioCommander by inject()
    private val themeRepository: ThemeRepository by inject()
    private val volumeControlInterval: VolumeControlInterval by inject()

    override fun attachBaseContext(newBase: Context) {
        // Only the first locale in the user's list is used.
        val locale = newBase.resources.configuration.locales[0]
        val originalLanguage = locale.language
        // Language codes with an entry in LEGACY_LANGUAGE_CODES are replaced by that entry; others
        // pass through unchanged, while country and variant are always kept.
        var compatLanguage = LEGACY_LANGUAGE_CODES[originalLanguage]
        if (compatLanguage == null) compatLanguage = originalLanguage
        Lokalise.setLocale(compatLanguage, locale.country, locale.variant)
        // This runs before onCreate, so resources loaded by the activity already go through the
        // wrapped context.
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        log.d { "Config changes $newConfig" }
        // The value goes into the underscored mutable flow; the composition collecting
        // isDarkThemeEnabled then recomposes with the new theme.
        themeRepository._isDarkThemeEnabled.value = isDarkTheme(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        log.d { "Creating $this" }
        // This is set before setContent so the first composition already reads the correct theme.
        themeRepository._isDarkThemeEnabled.value = isDarkTheme(resources.configuration)
        // The splash screen library needs this call before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        log.i { "Initializing on ${Environment.deviceType}" }

        SentryAndroid.init(this) { }

        // This runs on every onCreate, so each recreation of the activity sends the service
        // another start intent.
        startForegroundService(Intent(this, IncomingCallsMonitorService::class.java))

        log.d { "Ensuring the screen is on" }
        // Together with the next line, this lets the activity wake the display and appear above
        // the lock screen.
        setTurnScreenOn(true)
        setShowWhenLocked(true)
        setContent {
            val isDarkThemeEnabled by themeRepository.isDarkThemeEnabled.collectAsStateWithLifecycle()
            val directives by wearHfRootDirectivesManager.directives.collectAsStateWithLifecycle()
            // CompositionLocalProvider is used at the root level to make the KeepScreenOnManager available on all screens
            CompositionLocalProvider(
                LocalKeepScreenOnManager provides keepScreenOnManager
            ) {
                // Navigation sits innermost, so it is composed inside every wrapper here,
                // outermost first.
                DorriTixTheme(isDarkTheme = isDarkThemeEnabled, directives = directives) {
                    PermissionsGuard {
                        SystemStatusProvider {
                            InternetGuard {
                                ClockSkewGuard {
                                    // A null intent or a missing extra both give false.
                                    val isAppLaunchedByIncomingCallsService =
                                        intent?.getBooleanExtra(
                                            "launched_by_incoming_calls_service",
                                            false
                                        ) ?: false
                                    Navigation(isAppLaunchedByIncomingCallsService)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent see the newest one and not the
        // launch intent.
        setIntent(intent)
    }

    // The user is shown as away for a while once the activity leaves the foreground
    override fun onPause() {
        val duration = 5.minutes
        // The cast throws ClassCastException if a different PresenceRepository implementation is
        // injected.
        val presenceRepository = teamsViewModel.presenceRepository as DefaultPresenceRepository
        presenceRepository.presenceJobGuard()
        // The job is kept on the repository so that the next presenceJobGuard call can reach it.
        presenceRepository.setPresenceJob = presenceRepository.scope.launch {
            presenceRepository.setPresence(Presence.AWAY, duration)
        }
        super.onPause()
    }

    // The user is shown as available again when the activity comes back to the foreground
    override fun onResume() {
        val duration = 4.hours
        val presenceRepository = teamsViewModel.presenceRepository as DefaultPresenceRepository
        presenceRepository.presenceJobGuard()
        presenceRepository.setPresenceJob = presenceRepository.scope.launch {
            presenceRepository.setPresence(Presence.AVAILABLE, duration)
        }
        super.onResume()
    }

    /**
     * The switch reads event.keyCode rather than the keyCode parameter; a null event matches no
     * branch.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (event?.keyCode) {
            Key.VolumeUp.nativeKeyCode -> {
                audioCommander.increaseVolume(volumeControlInterval = volumeControlInterval)
            }

            Key.VolumeDown.nativeKeyCode -> {
                audioCommander.decreaseVolume(volumeControlInterval = volumeControlInterval)
            }
        }
        // The parent handler still runs after a volume key is handled here, so the event is not
        // consumed by this method.
        return super.onKeyDown(keyCode, event)
    }
}
