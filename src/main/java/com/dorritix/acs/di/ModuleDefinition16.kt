/*
 * Builds objects for a Koin container: each instance holds one classId, and every call runs the
 * one constructor that the id selects. Constructor arguments are looked up in the Koin scope at
 * that moment. Caller-supplied values come from the parameter holder instead. Every type a branch
 * asks for must therefore be resolvable in the scope at call time, or the call fails. Branches 20,
 * 25 and 26 also need the caller to pass the right parameters.
 */
package com.dorritix.acs.di

import android.content.Context
import android.os.Build

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import app.cash.sqldelight.driver.android.AndroidSqliteDriver

import com.sylera.account.bridge.BridgedAccountStateSource
import com.dorritix.acs.addon.AddonCodesRepository
import com.dorritix.acs.addon.AddonConnectionRepository
import com.dorritix.acs.addon.AddonJwtRepository
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.auth.data.DefaultSilentTokenRepository
import com.dorritix.acs.auth.domain.LoadCurrentAccountUseCase
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.auth.domain.ObserveIsAuthorizedUseCase
import com.dorritix.acs.auth.domain.ObserveUserPermissionsUseCase
import com.dorritix.acs.auth.domain.SignInWithDeviceCodeUseCase
import com.dorritix.acs.auth.domain.SignInWithWebViewUseCase
import com.dorritix.acs.auth.domain.SignOutUseCase
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.calendar.CalendarRepository
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.IncomingTeamsCallsRepository
import com.dorritix.acs.call.domain.ObserveAvailableInCallCommandsUseCase
import com.dorritix.acs.call.domain.ObserveFeatureGatesUseCase
import com.dorritix.acs.call.service.IncomingCallAppStateTracker
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.call.ui.commands.InCallCommandManager
import com.dorritix.acs.call.ui.commands.WearHfInCallCommandsController
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.collaborate.DatabaseImpl
import com.dorritix.acs.common.audio.AudioPlayer
import com.dorritix.acs.common.audio.ToneGeneratorManager
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.ContactsProviderManager
import com.dorritix.acs.contacts.data.OrganizationUsersRepository
import com.dorritix.acs.contacts.data.ProfilePhotoRepository
import com.dorritix.acs.contacts.data.source.ContactsLocalDataSource
import com.dorritix.acs.contacts.data.source.ContactsRemoteDataSource
import com.dorritix.acs.contacts.domain.AddToCallHistoryUseCase
import com.dorritix.acs.contacts.domain.ContactsRepository
import com.dorritix.acs.internet.InternetState
import com.dorritix.acs.internet.InternetViewModel
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.system.clock.data.HttpRemoteTimeProvider
import com.dorritix.acs.system.clock.data.SystemClockRemoteTimeProvider
import com.dorritix.acs.system.domain.PowerEventRepository
import com.dorritix.acs.thermal.repository.ThermalRepository
import com.dorritix.acs.user.data.DefaultPresenceRepository
import com.dorritix.acs.user.data.DefaultUserRepository
import com.dorritix.acs.user.domain.ObserveCallAgentReadiness
import com.dorritix.acs.user.domain.PresenceRepository
import com.dorritix.acs.user.ui.TeamsViewModel
import com.dorritix.acs.user.ui.UserViewModel
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.TorchCommander
import com.dorritix.environmentbridge.EnvironmentRepository
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
import com.dorritix.networking.NetworkManager

import io.sentry.android.sqlite.SentrySupportSQLiteOpenHelper

import kotlin.time.Clock

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Acts as a function of (Scope, ParametersHolder) so one class can serve many definitions, one per
 * classId; ids 0 to 28 each have a branch, and any other id, negative or larger, falls through to
 * the InternetViewModel branch.
 */
class ModuleDefinition16(private val classId: Int) : (Scope, ParametersHolder) -> Any?  {

    /**
     * p1 is the scope used for every get and for androidContext; p2 holds the parameters the
     * requester passed. The when keeps no instance itself, so each call constructs a fresh object
     * for the selected id.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): Any? = when (classId) {
        // Branches 0, 2, 6, 12 and 18 all take the same trio of HttpClient, auth config repository
        // and auth session repository from the scope.
        0 -> ProfilePhotoRepository(
            httpClient = p1.get<io.ktor.client.HttpClient>(),
            authConfigRepository = p1.get<DefaultAuthConfigRepository>(),
            authSessionRepository = p1.get<DefaultAuthSessionRepository>()
        )
        1 -> AuthCommunicationTokenRepository(
            authConfigRepository = p1.get<DefaultAuthConfigRepository>(),
            httpClient = p1.get<io.ktor.client.HttpClient>()
        )
        2 -> DefaultPresenceRepository(
            httpClient = p1.get<io.ktor.client.HttpClient>(),
            authConfigRepository = p1.get<DefaultAuthConfigRepository>(),
            authSessionRepository = p1.get<DefaultAuthSessionRepository>(),
            dispatchers = p1.get<AppDispatchers>()
        )
        3 -> DefaultSilentTokenRepository(
            msalAccountApp = p1.get<MsalAccountApp>()
        )
        4 -> AddonJwtRepository(
            client = p1.get<io.ktor.client.HttpClient>(),
            dispatchers = p1.get<AppDispatchers>(),
            authConfig = p1.get<DefaultAuthConfigRepository>()
        )
        // Resolves an AddonJwtRepository from the scope, which is the type branch 4 builds, so
        // this repository depends on that one being resolvable first.
        5 -> DefaultAnonymousSessionRepository(
            addonJwtRepository = p1.get<AddonJwtRepository>(),
            httpClient = p1.get<io.ktor.client.HttpClient>(),
            authConfigRepository = p1.get<DefaultAuthConfigRepository>(),
            dispatchers = p1.get<AppDispatchers>()
        )
        6 -> CalendarRepository(
            httpClient = p1.get<io.ktor.client.HttpClient>(),
            authConfig = p1.get<DefaultAuthConfigRepository>(),
            authSessionRepository = p1.get<DefaultAuthSessionRepository>()
        )
        7 -> GuestNameRepository(
            context = p1.androidContext()
        )
        8 -> AddonCodesRepository(
            addonConnectionRepository = p1.get<AddonConnectionRepository>(),
            appConfigRepository = p1.get<AppConfigRepository>(),
            dispatchers = p1.get<AppDispatchers>()
        )
        9 -> ThermalRepository(
            dispatchers = p1.get<AppDispatchers>()
        )
        // Besides the Android context and dispatchers, this source needs a kotlin.time.Clock to be
        // resolvable in the scope.
        10 -> BridgedAccountStateSource(
            context = p1.androidContext(),
            dispatchers = p1.get<AppDispatchers>(),
            clock = p1.get<Clock>()
        )
        11 -> EnvironmentRepository(
            context = p1.androidContext(),
            dispatchers = p1.get<AppDispatchers>()
        )
        // The call history queries are read as a property of the DatabaseImpl resolved here, so
        // resolving this repository also resolves the database of branch 22.
        12 -> OrganizationUsersRepository(
            httpClient = p1.get<io.ktor.client.HttpClient>(),
            authConfigRepository = p1.get<DefaultAuthConfigRepository>(),
            authSessionRepository = p1.get<DefaultAuthSessionRepository>(),
            chatRepository = p1.get<ChatRepository>(),
            contactsRemoteDataSource = p1.get<ContactsRemoteDataSource>(),
            contactsLocalDataSource = p1.get<ContactsLocalDataSource>(),
            callHistoryQueries = p1.get<DatabaseImpl>().callHistoryQueries,
            dispatchers = p1.get<AppDispatchers>()
        )
        // Depends on the provider manager of branch 14 and on a FuzzySearchFactoryImpl, which
        // branches 15 to 17 construct.
        13 -> ContactsLocalDataSource(
            contactsProviderManager = p1.get<ContactsProviderManager>(),
            fuzzySearchFactory = p1.get<FuzzySearchFactoryImpl>(),
            dispatchers = p1.get<AppDispatchers>()
        )
        14 -> ContactsProviderManager(
            context = p1.androidContext(),
            dispatchers = p1.get<AppDispatchers>()
        )
        // Ids 15, 16 and 17 build identical no-argument factories; the code does not tell them
        // apart, so any difference lies only in how each id is registered.
        15 -> FuzzySearchFactoryImpl()
        16 -> FuzzySearchFactoryImpl()
        17 -> FuzzySearchFactoryImpl()
        18 -> ChatRepository(
            httpClient = p1.get<io.ktor.client.HttpClient>(),
            authConfigRepository = p1.get<DefaultAuthConfigRepository>(),
            authSessionRepository = p1.get<DefaultAuthSessionRepository>()
        )
        // Receives only the IO dispatcher taken out of AppDispatchers rather than the whole
        // dispatcher set.
        19 -> NetworkManager(
            context = p1.androidContext(),
            httpClient = p1.get<io.ktor.client.HttpClient>(),
            coroutineDispatcher = p1.get<AppDispatchers>().IO
        )
        // The Context is read by position, so the requester must pass a Context as the very first
        // parameter; a different first value or no parameters makes this branch fail.
        20 -> InCallCommandManager(
            context = p2.elementAt<Context>(0, Context::class),
            dispatchers = p1.get<AppDispatchers>()
        )
        // The provider is chosen by platform level. On SDK 33 or higher only dispatchers are
        // needed. On SDK 32 or lower the HTTP-based provider is built with the client and context,
        // so an HttpClient must be resolvable there.
        21 -> if (Build.VERSION.SDK_INT >= 33) {
            SystemClockRemoteTimeProvider(
                dispatchers = p1.get<AppDispatchers>()
            )
        } else {
            HttpRemoteTimeProvider(
                dispatchers = p1.get<AppDispatchers>(),
                client = p1.get<io.ktor.client.HttpClient>(),
                context = p1.androidContext()
            )
        }
        // The database file name is fixed in the configuration below; changing it would make the
        // driver open a new, empty file instead of the existing data.
        22 -> DatabaseImpl(
            driver = run {
                // The SQLDelight callback carries the generated schema, so the helper creates the
                // tables on first open and runs migrations when the schema version changes.
                val callback = AndroidSqliteDriver.Callback(DatabaseImpl.Schema)
                // Framework helper wrapped by Sentry so database calls are traced
                val openHelper = SentrySupportSQLiteOpenHelper.create(
                    FrameworkSQLiteOpenHelperFactory().create(
                        SupportSQLiteOpenHelper.Configuration.builder(p1.androidContext())
                            .name("almer-teams.db")
                            .callback(callback)
                            .build()
                    )
                )
                // cacheSize sets how many prepared statements the driver keeps cached. The open
                // helper passed in is the Sentry-wrapped one, so every statement goes through the
                // traced helper.
                AndroidSqliteDriver(
                    openHelper = openHelper,
                    cacheSize = 20
                )
            }
        )
        23 -> AppConfigRepository(
            context = p1.androidContext(),
            dispatchers = p1.get<AppDispatchers>()
        )
        // Auth configuration is derived from the app configuration of branch 23, so both need the
        // same scope.
        24 -> DefaultAuthConfigRepository(
            appConfigRepository = p1.get<AppConfigRepository>()
        )
        // The Context is found in the parameters by type, not position. Unlike branch 20, the
        // requester may pass it at any index, but exactly one Context value is expected.
        25 -> {
            val context = p2.get<Context>()
            // Every dependency except the wear controller is resolved without parameters, so only
            // the controller sees the caller's Context.
            CallViewModel(
                addonCodesRepository = p1.get<AddonCodesRepository>(),
                callAgentProvider = p1.get<TeamsCallAgentProvider>(),
                audioPlayer = p1.get<AudioPlayer>(),
                presenceRepository = p1.get<PresenceRepository>(),
                contactsRepository = p1.get<ContactsRepository>(),
                addToCallHistoryUseCase = p1.get<AddToCallHistoryUseCase>(),
                observeAvailableInCallCommandsUseCase = p1.get<ObserveAvailableInCallCommandsUseCase>(),
                observeFeatureGatesUseCase = p1.get<ObserveFeatureGatesUseCase>(),
                wearHfController = p1.get<WearHfInCallCommandsController> {
                    // Forwards the same Context the view model was requested with, so the wear
                    // controller's own definition receives it as its parameter.
                    parametersOf(context)
                },
                powerEventRepository = p1.get<PowerEventRepository>(),
                torchCommander = p1.get<TorchCommander>(),
                toneGeneratorManager = p1.get<ToneGeneratorManager>(),
                eisManager = p1.get<EisManager>(),
                mainCameraStreamer = p1.get<MainCameraStreamer>(),
                screenShareStreamer = p1.get<ScreenShareStreamer>(),
                appConfigRepository = p1.get<AppConfigRepository>(),
                incomingTeamsCallsRepository = p1.get<IncomingTeamsCallsRepository>(),
                incomingCallAppStateTracker = p1.get<IncomingCallAppStateTracker>(),
                dispatchers = p1.get<AppDispatchers>()
            )
        }
        // The flag comes from the requester's parameters by type, so callers must pass a Boolean.
        // The remaining arguments are use cases resolved from the scope.
        26 -> AuthViewModel(
            hfCodeAuthEnabled = p2.get<Boolean>(),
            observeIsAuthorizedUseCase = p1.get<ObserveIsAuthorizedUseCase>(),
            observeUserPermissionsUseCase = p1.get<ObserveUserPermissionsUseCase>(),
            loadMsalAppUseCase = p1.get<LoadMsalAppUseCase>(),
            loadCurrentAccountUseCase = p1.get<LoadCurrentAccountUseCase>(),
            signInWithDeviceCodeUseCase = p1.get<SignInWithDeviceCodeUseCase>(),
            signInWithWebViewUseCase = p1.get<SignInWithWebViewUseCase>(),
            signOutUseCase = p1.get<SignOutUseCase>()
        )
        // Combines the user repository, the sign-out use case and the call agent readiness
        // observer, all resolved from the scope.
        27 -> UserViewModel(
            defaultUserRepository = p1.get<DefaultUserRepository>(),
            signOutUseCase = p1.get<SignOutUseCase>(),
            observeCallAgentReadiness = p1.get<ObserveCallAgentReadiness>()
        )
        // Needs only the presence repository, resolved by its PresenceRepository type rather than
        // the DefaultPresenceRepository built in branch 2.
        28 -> TeamsViewModel(
            presenceRepository = p1.get<PresenceRepository>()
        )
        else -> InternetViewModel(
            networkManager = p1.get<NetworkManager>(),
            internetState = InternetState(
                true,
                true
            )
        )
    }

}
