/*
 * Builds the app's dependency objects for Koin: one class serves many definitions, and the integer
 * fixed at construction picks which object a call builds. Koin calls invoke with the resolving
 * Scope and the caller's ParametersHolder. Each case pulls its constructor arguments from that
 * scope, from the Android context held by Koin, or from a system service, then returns the new
 * object. Any id not matched by a case falls through to an AudioCommander. The instance holds no
 * state beyond classId, so the same instance can be invoked again for each resolution.
 */
package com.dorritix.acs.di

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.hardware.camera2.CameraManager
import android.media.projection.MediaProjectionManager
import android.os.PowerManager

import com.dorritix.acs.MainActivity
import com.dorritix.acs.addon.AddonCodesRepository
import com.dorritix.acs.addon.AddonConnectionRepository
import com.dorritix.acs.addon.AddonJwtRepository
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.auth.domain.LoadCurrentAccountUseCase
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.auth.domain.ObserveIsAuthorizedUseCase
import com.dorritix.acs.auth.domain.ObserveUserPermissionsUseCase
import com.dorritix.acs.auth.domain.SignInWithDeviceCodeUseCase
import com.dorritix.acs.auth.domain.SignInWithWebViewUseCase
import com.dorritix.acs.auth.domain.SilentTokenRepository
import com.dorritix.acs.calendar.CalendarRepository
import com.dorritix.acs.calendar.GetCalendarEventsUseCase
import com.dorritix.acs.calendar.ui.CalendarViewModel
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.GetCommunicationTokenUseCase
import com.dorritix.acs.call.service.IncomingCallAppStateTracker
import com.dorritix.acs.call.ui.commands.WearHfInCallCommandsController
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.chat.domain.GetCallChatUseCase
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.data.ProfilePhotoRepository
import com.dorritix.acs.contacts.domain.AddToCallHistoryUseCase
import com.dorritix.acs.contacts.domain.ContactsRepository
import com.dorritix.acs.contacts.domain.FetchFavouriteContactsUseCase
import com.dorritix.acs.deeplinks.StartCallDeepLinkHandler
import com.dorritix.acs.groups.data.GroupsRepository
import com.dorritix.acs.groups.ui.GroupMembersViewModel
import com.dorritix.acs.groups.ui.GroupsViewModel
import com.dorritix.acs.theme.ThemeRepository
import com.dorritix.acs.user.data.DefaultUserRepository
import com.dorritix.acs.user.domain.GetUserProfileUseCase
import com.dorritix.acs.user.domain.ObserveCallAgentReadiness
import com.dorritix.acs.user.domain.PresenceRepository
import com.dorritix.acs.wearhf.WearHfRootDirectivesManager
import com.dorritix.common.ui.activity_state_tracking.ActivityStateProvider
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.AudioCommander
import com.dorritix.devicecontrol.monitors.TorchCommander
import com.dorritix.networking.NetworkManager
import com.dorritix.statusbar.bluetooth.BluetoothViewModel

import io.ktor.util.pipeline.InvalidPhaseException

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import org.koin.android.ext.koin.androidContext
import org.koin.core.error.NoDefinitionFoundException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition factories; [classId] selects which dependency is built.
 */
@OptIn(ExperimentalTime::class)
class ModulesExternalSyntheticLambda6(
    val classId: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Both arguments arrive untyped, so the casts below throw ClassCastException if Koin passes
     * anything other than a Scope and a ParametersHolder. The result is also untyped, and whoever
     * registered this definition relies on its type matching what they declared.
     */
    override fun invoke(scopeObject: Any?, holderObject: Any?): Any? {
        val scope: Scope = scopeObject as Scope
        val holder: ParametersHolder = holderObject as ParametersHolder
        var log: Any?
        when (classId) {
            // Arguments are resolved left to right. Each scope.get throws if Koin has no
            // definition for that type, and no object is built in that case.
            0 -> {
                log = MsalAccountApp.log
                return MsalAccountApp(
                    scope.androidContext(),
                    scope.get<AppConfigRepository>(),
                    scope.get<AppDispatchers>()
                )
            }

            1 -> {
                log = GroupsViewModel.log
                return GroupsViewModel(scope.get<GroupsRepository>())
            }

            // GroupMembersViewModel and GroupsViewModel each take a GroupsRepository from the same
            // scope, so whether they share one instance depends on how that repository is
            // registered.
            2 -> return GroupMembersViewModel(
                scope.get<GroupsRepository>(),
                scope.get<ProfilePhotoRepository>()
            )

            3 -> return CalendarViewModel(
                scope.get<GetCalendarEventsUseCase>(),
                scope.get<ProfilePhotoRepository>()
            )

            4 -> return AddonViewModel(scope.get<AddonCodesRepository>())
            5 -> {
                log = GetCommunicationTokenUseCase.log
                // GetCommunicationTokenUseCase needs the most auth repositories of any case here:
                // session, config, token, silent token and anonymous session, plus dispatchers.
                return GetCommunicationTokenUseCase(
                    scope.get<DefaultAuthSessionRepository>(),
                    scope.get<DefaultAuthConfigRepository>(),
                    scope.get<AuthCommunicationTokenRepository>(),
                    scope.get<SilentTokenRepository>(),
                    scope.get<DefaultAnonymousSessionRepository>(),
                    scope.get<AppDispatchers>()
                )
            }

            6 -> return GetCalendarEventsUseCase(
                scope.get<AppConfigRepository>(),
                scope.get<CalendarRepository>(),
                scope.get<ContactsRepository>()
            )

            7 -> return ObserveCallAgentReadiness(
                scope.get<NetworkManager>(),
                scope.get<TeamsCallAgentProvider>(),
                scope.get<AppDispatchers>()
            )

            8 -> return GetCallChatUseCase(
                scope.get<ChatRepository>(),
                scope.get<AppDispatchers>()
            )

            9 -> {
                log = LoadCurrentAccountUseCase.log
                // MsalAccountApp comes from the scope rather than being built inline, so this case
                // depends on whatever definition yields case 0's object.
                return LoadCurrentAccountUseCase(
                    scope.get<MsalAccountApp>(),
                    scope.get<SilentTokenRepository>(),
                    scope.get<DefaultAuthConfigRepository>(),
                    scope.get<DefaultAuthSessionRepository>(),
                    scope.get<DefaultUserRepository>(),
                    scope.get<PresenceRepository>(),
                    scope.get<AppDispatchers>()
                )
            }

            10 -> return LoadMsalAppUseCase(
                scope.get<MsalAccountApp>(),
                scope.get<AppDispatchers>()
            )

            11 -> return GetUserProfileUseCase(
                scope.get<DefaultUserRepository>(),
                scope.get<AppDispatchers>()
            )

            12 -> return FetchFavouriteContactsUseCase(
                scope.get<ContactsRepository>(),
                scope.get<AppDispatchers>()
            )

            13 -> return ObserveIsAuthorizedUseCase(
                scope.get<DefaultAuthSessionRepository>(),
                scope.get<AppDispatchers>()
            )

            14 -> return ObserveUserPermissionsUseCase(
                scope.get<DefaultAuthSessionRepository>(),
                scope.get<AuthCommunicationTokenRepository>(),
                scope.get<AppDispatchers>()
            )

            15 -> return SignInWithDeviceCodeUseCase(
                scope.get<MsalAccountApp>(),
                scope.get<DefaultAuthConfigRepository>(),
                scope.get<DefaultAuthSessionRepository>()
            )

            16 -> return SignInWithWebViewUseCase(
                scope.get<MsalAccountApp>(),
                scope.get<DefaultAuthConfigRepository>()
            )

            17 -> return AddToCallHistoryUseCase(
                scope.get<ContactsRepository>(),
                scope.get<AppDispatchers>()
            )

            // Clock.System is a shared object from kotlin.time, not a new instance, and it is the
            // reason the class opts in to ExperimentalTime.
            18 -> return Clock.System

            19 -> {
                // The context is read once so that the same object is both handed to the view
                // model and used to look up the BluetoothManager whose adapter is passed alongside
                // it.
                val context = scope.androidContext()
                log = BluetoothViewModel.log
                return BluetoothViewModel(
                    context,
                    context.getSystemService(BluetoothManager::class.java)
                        .getAdapter()
                )
            }

            // Only the package name string is captured, taken when the handler is created, not the
            // context itself.
            20 -> return StartCallDeepLinkHandler(scope.androidContext().getPackageName())
            21 -> return ThemeRepository()
            22 -> {
                // This is the only case that reads the ParametersHolder. The caller must pass a
                // Context as a parameter when requesting the controller, and holder.get<Context>()
                // finds it by type; without one the lookup throws.
                val context = holder.get<Context>()
                return WearHfInCallCommandsController(
                    scope.get<WearHfRootDirectivesManager>(),
                    context
                )
            }

            23 -> {
                // A missing Application definition is rethrown as an InvalidPhaseException whose
                // message points at androidContext(), which is how Koin registers the Application.
                val application = try {
                    scope.get<Application>()
                } catch (e: NoDefinitionFoundException) {
                    throw InvalidPhaseException(
                        "Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration."
                    )
                }
                // MainActivity is passed as a KClass, so the provider receives a class reference
                // rather than an activity instance.
                return ActivityStateProvider(application, MainActivity::class)
            }

            24 -> {
                log = IncomingCallAppStateTracker.log
                // "power" is the string value of Context.POWER_SERVICE, and the cast to
                // PowerManager fails if the service lookup returns something else or null.
                return IncomingCallAppStateTracker(
                    scope.get<AppDispatchers>(),
                    scope.androidContext().getSystemService("power") as PowerManager,
                    scope.get<ActivityStateProvider>()
                )
            }

            25 -> {
                log = TorchCommander.log
                // androidContext() is called twice, once for the package manager and once for the
                // "camera" service (the value of Context.CAMERA_SERVICE); both calls read the same
                // context held by Koin.
                return TorchCommander(
                    scope.androidContext().getPackageManager(),
                    scope.androidContext().getSystemService("camera") as CameraManager
                )
            }

            26 -> {
                log = AddonConnectionRepository.log
                // The add-on connection repository combines its JWT source with the shared auth
                // configuration and dispatchers.
                return AddonConnectionRepository(
                    scope.get<AddonJwtRepository>(),
                    scope.get<AppDispatchers>(),
                    scope.get<DefaultAuthConfigRepository>()
                )
            }

            // This case returns the framework's existing MediaProjectionManager instead of
            // constructing anything, and the value can be null if the system does not provide the
            // service.
            27 -> return scope.androidContext().getSystemService(
                MediaProjectionManager::class.java
            )

            // AppDispatchers takes no arguments here, while most other cases request an
            // AppDispatchers from the scope instead of creating one.
            28 -> return AppDispatchers()
        }
        // Every classId outside 0 to 28 ends here, including negative ones. For example, 29 or -1
        // both return a new AudioCommander built from the Android context and AppDispatchers, so
        // an unexpected id produces an object rather than an error.
        log = AudioCommander.log
        return AudioCommander(
            scope.androidContext(),
            scope.get<AppDispatchers>()
        )
    }
}
