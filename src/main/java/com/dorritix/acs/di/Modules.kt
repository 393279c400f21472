/*
 * Declares the Koin dependency graph for the app as six modules, then gathers them in appModules.
 * The modules hold a shared Ktor HTTP client with retry and error handling, repositories and data
 * sources, view model factories, the calling client and agent provider, camera and screen-share
 * streamers, use cases, and system services and monitors. A single definition builds one instance
 * the first time it is requested and reuses it, while a factory builds a new one on every request.
 * Definitions look up each other only when resolved, so a definition can depend on a type declared
 * in another module. A few factories need values from the caller through parametersOf.
 */
package com.dorritix.acs.di

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.IntentFilter
import android.hardware.camera2.CameraManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.dorritix.acs.MainActivity
import com.dorritix.acs.call.camera.CameraXSurfaceViewStreamer
import com.dorritix.acs.call.camera.CameraXWithPreviewStreamer
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.acs.auth.data.DefaultSilentTokenRepository
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.contacts.data.PeopleApiModel
import com.dorritix.acs.internet.InternetState
import com.dorritix.acs.system.clock.data.HttpRemoteTimeProvider
import com.dorritix.acs.system.clock.data.SystemClockRemoteTimeProvider
import com.dorritix.acs.user.data.DefaultPresenceRepository
import com.dorritix.common.DeviceType
import com.dorritix.common.Environment
import io.sentry.android.sqlite.SentrySupportSQLiteOpenHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.parametersOf
import android.content.Context
import android.media.projection.MediaProjectionManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.sylera.account.AccountStateSource
import com.sylera.account.bridge.BridgedAccountStateSource
import com.sylera.account.featuregate.data.EntitlementCatalogRepository
import com.azure.android.communication.calling.CallClient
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
import com.dorritix.acs.auth.domain.SignOutUseCase
import com.dorritix.acs.auth.domain.SilentTokenRepository
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.calendar.CalendarRepository
import com.dorritix.acs.calendar.FindCalendarEventUseCase
import com.dorritix.acs.calendar.GetCalendarEventsUseCase
import com.dorritix.acs.calendar.ui.CalendarViewModel
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.camera.RotationObserver
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.cameracontrol.EisManager
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.data.DefaultIncomingTeamsCallsRepository
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.GetCommunicationTokenUseCase
import com.dorritix.acs.call.domain.IncomingTeamsCallsRepository
import com.dorritix.acs.call.domain.ObserveAvailableInCallCommandsUseCase
import com.dorritix.acs.call.domain.ObserveFeatureGatesUseCase
import com.dorritix.acs.call.feature.ThermalCameraFeature
import com.dorritix.acs.call.privacy.CallPrivacyIndicatorController
import com.dorritix.acs.call.privacy.CommanderPrivacyIndicatorClient
import com.dorritix.acs.call.service.IncomingCallAppStateTracker
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.call.ui.commands.InCallCommandManager
import com.dorritix.acs.call.ui.commands.TakePictureGlobalCommand
import com.dorritix.acs.call.ui.commands.WearHfInCallCommandsController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.chat.domain.GetCallChatUseCase
import com.dorritix.acs.collaborate.DatabaseImpl
import com.dorritix.acs.common.audio.AudioPlayer
import com.dorritix.acs.common.audio.ToneGeneratorManager
import com.dorritix.acs.common.data.ktorJson
import com.dorritix.acs.common.ui.DefaultKeepScreenOnManager
import com.dorritix.acs.common.ui.KeepScreenOnManager
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.ContactsProviderManager
import com.dorritix.acs.contacts.data.OrganizationUsersRepository
import com.dorritix.acs.contacts.data.ProfilePhotoRepository
import com.dorritix.acs.contacts.data.source.ContactsLocalDataSource
import com.dorritix.acs.contacts.data.source.ContactsRemoteDataSource
import com.dorritix.acs.contacts.data.source.OrganizationUsersRemoteDataSource
import com.dorritix.acs.contacts.data.source.people.PeopleRemoteDataSource
import com.dorritix.acs.contacts.domain.AddToCallHistoryUseCase
import com.dorritix.acs.contacts.domain.ContactsRepository
import com.dorritix.acs.contacts.domain.FetchFavouriteContactsUseCase
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.deeplinks.DeeplinkParser
import com.dorritix.acs.deeplinks.JoinMeetingDeepLinkHandler
import com.dorritix.acs.deeplinks.StartCallDeepLinkHandler
import com.dorritix.acs.groups.data.BlacklistedGroupsRepository
import com.dorritix.acs.groups.data.GroupMembersAccessFilter
import com.dorritix.acs.groups.data.GroupMembersSearchRepository
import com.dorritix.acs.groups.data.GroupsRepository
import com.dorritix.acs.groups.data.GroupsSearchRepository
import com.dorritix.acs.groups.data.WhitelistedGroupsRepository
import com.dorritix.acs.groups.data.source.GroupMembersLocalDataSource
import com.dorritix.acs.groups.data.source.GroupMembersRemoteDataSource
import com.dorritix.acs.groups.data.source.GroupsLocalDataSource
import com.dorritix.acs.groups.model.Group
import com.dorritix.acs.groups.model.GroupMember
import com.dorritix.acs.groups.data.source.GroupsRemoteDataSource
import com.dorritix.acs.groups.ui.GroupMembersViewModel
import com.dorritix.acs.groups.ui.GroupsViewModel
import com.dorritix.acs.internet.InternetViewModel
import com.dorritix.acs.join.GuestNameViewModel
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.join.data.GuestNameRepository
import com.dorritix.acs.system.clock.data.ClockSkewManager
import com.dorritix.acs.system.clock.domain.ClockSkewStateProvider
import com.dorritix.acs.system.clock.domain.RemoteTimeProvider
import com.dorritix.acs.system.clock.presentation.ClockSkewViewModel
import com.dorritix.acs.system.data.PowerEventRepositoryImpl
import com.dorritix.acs.system.domain.PowerEventRepository
import com.dorritix.acs.theme.ThemeRepository
import com.dorritix.acs.thermal.repository.ThermalRepository
import com.dorritix.acs.user.data.DefaultUserRepository
import com.dorritix.acs.user.domain.GetUserProfileUseCase
import com.dorritix.acs.user.domain.ObserveCallAgentReadiness
import com.dorritix.acs.user.domain.PresenceRepository
import com.dorritix.acs.user.ui.TeamsViewModel
import com.dorritix.acs.user.ui.UserViewModel
import com.dorritix.acs.wearhf.WearHfRootDirectivesManager
import com.dorritix.common.ui.activity_state_tracking.ActivityStateProvider
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.AudioCommander
import com.dorritix.devicecontrol.monitors.BatteryMonitor
import com.dorritix.devicecontrol.monitors.TorchCommander
import com.dorritix.environmentbridge.EnvironmentRepository
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
import com.dorritix.networking.NetworkManager
import com.dorritix.statusbar.SystemStatusViewModel
import com.dorritix.statusbar.battery.BatteryViewModel
import com.dorritix.statusbar.bluetooth.BluetoothViewModel
import com.dorritix.statusbar.network.NetworkViewModel
import com.dorritix.statusbar.time.TimeViewModel
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpCallValidator
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime
import kotlin.time.toJavaDuration

/**
 * Network + repository layer singletons.
 */
@OptIn(ExperimentalTime::class)
val dataModule: Module = module {
    // Shared client: 30 s OkHttp timeouts, retries, response validation and JSON by default.
    val httpClient = HttpClient(OkHttp) {
        // OkHttp's builder takes java.time.Duration, so each Kotlin duration is converted before
        // it is passed in.
        engine {
            config {
                connectTimeout(30.seconds.toJavaDuration())
                readTimeout(30.seconds.toJavaDuration())
                writeTimeout(30.seconds.toJavaDuration())
            }
        }
        // retryIf(2) caps retries at two, so a request makes at most three attempts. It retries
        // when the status is 500 to 599, or when the request throws, timeouts included. The
        // exponential delay grows with each retry, so the second wait is longer than the first.
        install(HttpRequestRetry) {
            retryIf(2) { _, response -> response.status.value in 500..599 }
            retryOnException(retryOnTimeout = true)
            exponentialDelay(base = 2.0)
        }
        // Any status above 2xx becomes a ResponseException that carries the body text, so
        // callers never receive a failed response as a normal return value.
        install(HttpCallValidator) {
            validateResponse { response ->
                val status = response.status
                // Statuses up to 299 are accepted. Redirect codes from 300 to 399 are also above
                // this limit, so any 3xx that reaches this check is thrown as a plain
                // ResponseException.
                if (status.value <= 299) {
                    return@validateResponse
                }
                // The body is read as UTF-8 before throwing so that the exception can carry the
                // server's text. By this point the response is known to have failed, so consuming
                // the body costs the caller nothing.
                val body = response.bodyAsText(Charsets.UTF_8)
                // The ranges are compared by numeric status. For example, 404 falls within 400 to
                // 417 and becomes ClientRequestException, and 503 falls within 500 to 505 and
                // becomes ServerResponseException. Codes outside both ranges, such as 429 or 301,
                // become the generic ResponseException.
                throw when (status) {
                    in HttpStatusCode.BadRequest..HttpStatusCode.ExpectationFailed ->
                        ClientRequestException(response, body)
                    in HttpStatusCode.InternalServerError..HttpStatusCode.VersionNotSupported ->
                        ServerResponseException(response, body)
                    else -> ResponseException(response, body)
                }
            }
        }
    }.config {
        // config returns a new client that copies the settings above and adds these. Every request
        // therefore sends a JSON Content-Type header unless it sets its own.
        defaultRequest {
            header(HttpHeaders.ContentType, "application/json")
        }
        // Bodies are encoded and decoded with the app's shared ktorJson instance, so every
        // repository built on this client parses JSON the same way.
        install(ContentNegotiation) {
            json(ktorJson)
        }
    }
    // The client is built when the dataModule block runs, not when it is first requested. Every
    // consumer of HttpClient receives this one instance.
    single { httpClient }
    single { ChatRepository(get(), get(), get()) }
    // The IO dispatcher comes from the AppDispatchers single declared in statusModule.
    single { NetworkManager(androidContext(), get(), get<AppDispatchers>().IO) }
    // The bind registers the same ClockSkewManager instance under ClockSkewStateProvider too, so
    // both lookups return one shared object.
    singleOf(::ClockSkewManager) bind ClockSkewStateProvider::class
    // This is a new manager on every request. Its first argument must be supplied by the caller
    // through parametersOf, or resolution fails.
    factory { params -> InCallCommandManager(params.get(), get()) }
    singleOf(::TakePictureGlobalCommand)
    // The API level is read at first resolution, and the chosen provider stays fixed for the life
    // of the container. Below API 33 the HTTP provider also receives the application context.
    single<RemoteTimeProvider> {
        // On API 33 and above the remote time comes from the system clock with no network use.
        if (Build.VERSION.SDK_INT >= 33) SystemClockRemoteTimeProvider(get())
        else HttpRemoteTimeProvider(get(), get(), androidContext())
    }
    // Only one DatabaseImpl is ever built, so every repository that reads it shares one open
    // helper and one connection pool.
    single {
        // The file name is fixed; the SQLDelight callback creates or migrates the schema and the
        // framework helper is wrapped by Sentry so database calls are traced.
        val callback = AndroidSqliteDriver.Callback(DatabaseImpl.Schema)
        val openHelper = SentrySupportSQLiteOpenHelper.create(
            FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(androidContext())
                    .name("almer-teams.db").callback(callback).build()
            )
        )
        // The SQLDelight driver sits on the Sentry-wrapped helper, so queries made through
        // DatabaseImpl pass through that wrapper.
        DatabaseImpl(AndroidSqliteDriver(openHelper))
    }
    single { AppConfigRepository(androidContext(), get()) }
    single { DefaultAuthConfigRepository(get()) }
    single { DefaultAuthSessionRepository(get(), get()) }
    single { DefaultUserRepository(get(), get(), get(), get()) }
    single { GroupsRepository(get(), get()) }
    // The explicit type arguments pin the remote and local group sources to the search
    // repository's first two parameters.
    single { GroupsSearchRepository(get<GroupsRemoteDataSource>(), get<GroupsLocalDataSource>(), get()) }
    singleOf(::GroupMembersSearchRepository)
    // The local data sources for groups and group members each receive a property reference to
    // their model's displayName.
    single { GroupsLocalDataSource(Group::displayName, get(), get()) }
    singleOf(::GroupsRemoteDataSource)
    single { GroupMembersLocalDataSource(GroupMember::displayName, get(), get()) }
    singleOf(::GroupMembersRemoteDataSource)
    // The data source is given a serializer for ListApiModel of PeopleApiModel and does not
    // resolve one at runtime.
    single { PeopleRemoteDataSource(ListApiModel.serializer(PeopleApiModel.serializer()), get(), get(), get()) }
    single { ProfilePhotoRepository(get(), get(), get()) }
    single { AuthCommunicationTokenRepository(get(), get()) }
    single<PresenceRepository> { DefaultPresenceRepository(get(), get(), get(), get()) }
    single<SilentTokenRepository> { DefaultSilentTokenRepository(get()) }
    single { AddonJwtRepository(get(), get(), get()) }
    single { DefaultAnonymousSessionRepository(get(), get(), get(), get()) }
    single { CalendarRepository(get(), get(), get()) }
    single { GuestNameRepository(androidContext()) }
    single { AddonCodesRepository(get(), get(), get()) }
    // The bind exposes the same instance under the IncomingTeamsCallsRepository interface.
    singleOf(::DefaultIncomingTeamsCallsRepository) bind IncomingTeamsCallsRepository::class
    single { ThermalRepository(get()) }
    // Requests for AccountStateSource get this bridged instance, which is built with the
    // application context.
    single { BridgedAccountStateSource(androidContext(), get(), get()) } bind AccountStateSource::class
    single { EnvironmentRepository(androidContext(), get()) }
    singleOf(::EntitlementCatalogRepository)
    // The call history queries are taken from the DatabaseImpl single, so resolving this
    // repository also opens the database. The bind also makes it the ContactsRepository
    // implementation.
    single { OrganizationUsersRepository(get(), get(), get(), get(), get(), get(), get<DatabaseImpl>().callHistoryQueries, get()) } bind ContactsRepository::class
    singleOf(::OrganizationUsersRemoteDataSource)
    singleOf(::ContactsRemoteDataSource)
    singleOf(::BlacklistedGroupsRepository)
    singleOf(::WhitelistedGroupsRepository)
    singleOf(::GroupMembersAccessFilter)
    single { ContactsLocalDataSource(get(), get(), get()) }
    single { ContactsProviderManager(androidContext(), get()) }
    single { FuzzySearchFactoryImpl() }
    single { FuzzySearchFactoryImpl() }
    single { FuzzySearchFactoryImpl() }
}

/**
 * ViewModel factories.
 */
val appModule: Module = module {
    // Callers must pass a Context through parametersOf. The ninth constructor argument is resolved
    // with that same context as its parameter, so factories that read params.get() down that chain
    // receive it.
    factory { params ->
        // The context comes from the caller's parameters and is forwarded to the WearHF controller.
        val context = params.get<Context>()
        CallViewModel(
            get(), get(), get(), get(), get(), get(), get(), get(),
            get { parametersOf(context) }, get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
    // The first constructor argument comes from the caller's parameters, and the rest are resolved
    // from the graph.
    factory { params -> AuthViewModel(params.get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { UserViewModel(get(), get(), get()) }
    factory { TeamsViewModel(get()) }
    factoryOf(::ContactsViewModel)
    // The view model is given a fixed InternetState built from two true flags, not one looked up
    // in the graph.
    factory { InternetViewModel(get(), InternetState(true, true)) }
    factoryOf(::MeetingScanViewModel)
    factoryOf(::GuestNameViewModel)
    factory { GroupsViewModel(get()) }
    factory { GroupMembersViewModel(get(), get()) }
    factory { CalendarViewModel(get(), get()) }
    factory { AddonViewModel(get()) }
    factoryOf(::ClockSkewViewModel)
}

/**
 * Authentication and calling singletons.
 */
val authModule: Module = module {
    // There is one MSAL account app per container, built with the application context.
    single { MsalAccountApp(androidContext(), get(), get()) }
    // One CallClient is shared by every definition that requests CallClient, including the agent
    // provider below.
    single { CallClient() }
    // A single provider, so all callers share whatever agent state it holds.
    single { TeamsCallAgentProvider(androidContext(), get(), get(), get(), get(), get(), get(), get()) }
}

/**
 * In-call camera, privacy indicator and call control singletons.
 */
val callModule: Module = module {
    // RotationObserver is a single, so camera streamers that depend on it share one observer.
    single { RotationObserver(androidContext()) }
    // The device type is read once at first resolution. Each branch is exposed only as
    // MainCameraStreamer, so consumers never see which concrete class they got.
    single<MainCameraStreamer> {
        // The device type picks the streamer: a preview-backed one, or a surface view on Navigator devices.
        when (Environment.deviceType) {
            DeviceType.Navigator500, DeviceType.Navigator520, DeviceType.NavigatorZ1 -> CameraXSurfaceViewStreamer(OutgoingVideoStreamConfig.mainCameraConfig, get(), get(), get())
            else -> CameraXWithPreviewStreamer(OutgoingVideoStreamConfig.mainCameraConfig, get(), get(), get())
        }
    }
    // On device types other than the three listed, resolving this definition throws
    // IllegalStateException from error(). Nothing is cached after a failed creation, so each later
    // attempt throws again.
    single {
        when (Environment.deviceType) {
            DeviceType.Navigator500, DeviceType.Navigator520, DeviceType.NavigatorZ1 -> DorriTixThermalCameraStreamer(OutgoingVideoStreamConfig.Thermal, get(), get(), get())
            else -> error("Thermal camera is not supported")
        }
    }
    // Resolved by InCall once the gates open the thermal camera: the main camera lets the
    // device's camera go before the thermal camera starts.
    factory { ThermalCameraFeature(get()) { get<MainCameraStreamer>().stop() } }
    // Screen sharing uses the RGBA stream configuration and the application context, and one
    // streamer serves all callers.
    single { ScreenShareStreamer(OutgoingVideoStreamConfig.RGBA, androidContext()) }
    single { CommanderPrivacyIndicatorClient(androidContext()) }
    // The controller is handed the process-wide lifecycle rather than an activity's, so it follows
    // the whole app moving between foreground and background.
    single { CallPrivacyIndicatorController(get(), get(), get(), ProcessLifecycleOwner.get().lifecycle) }
    single { ZoomControlInterval(androidContext()) }
    single { VolumeControlInterval(0, 4) }
}

/**
 * Domain use cases.
 */
val useCaseModule: Module = module {
    // Every use case in this module is a factory. Each injection gets a new object, and any shared
    // state lives in the singles these objects depend on.
    factory { GetCommunicationTokenUseCase(get(), get(), get(), get(), get(), get()) }
    factory { LoadCurrentAccountUseCase(get(), get(), get(), get(), get(), get(), get()) }
    factory { LoadMsalAppUseCase(get(), get()) }
    factory { GetUserProfileUseCase(get(), get()) }
    factory { FetchFavouriteContactsUseCase(get(), get()) }
    factoryOf(::SignOutUseCase)
    factoryOf(::ObserveAvailableInCallCommandsUseCase)
    factoryOf(::ObserveFeatureGatesUseCase)
    factory { ObserveIsAuthorizedUseCase(get(), get()) }
    factory { ObserveUserPermissionsUseCase(get(), get(), get()) }
    factory { SignInWithDeviceCodeUseCase(get(), get(), get()) }
    factory { SignInWithWebViewUseCase(get(), get()) }
    factory { AddToCallHistoryUseCase(get(), get()) }
    factory { GetCalendarEventsUseCase(get(), get(), get()) }
    factoryOf(::FindCalendarEventUseCase)
    factory { ObserveCallAgentReadiness(get(), get(), get()) }
    factory { GetCallChatUseCase(get(), get()) }
}

/**
 * System services, device monitors, status bar view models and app-wide managers.
 */
@OptIn(ExperimentalTime::class)
val statusModule: Module = module {
    // Binding the Clock type lets consumers ask for a Clock rather than calling Clock.System
    // directly.
    single<Clock> { Clock.System }
    // One AppDispatchers instance is shared app-wide, and NetworkManager takes its IO dispatcher
    // from it.
    single { AppDispatchers() }
    single { AudioCommander(androidContext(), get()) }
    single { AudioPlayer(androidContext()) }
    // The only app-side work of this definition's factory is reading the content resolver.
    single { androidContext().contentResolver }
    single { EisManager(androidContext()) }
    // The system service is cast without a null check, and the cast result is cached as a single.
    single { androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    single { androidContext().getSystemService(Context.WIFI_SERVICE) as WifiManager }
    // BatteryMonitor is a single, so its receiver is registered exactly once per container.
    single {
        // Seeded with the current battery values, then kept up to date by its receiver.
        val batteryMonitor = BatteryMonitor(androidContext())
        val batteryManager = batteryMonitor.batteryManager
        // The capacity property reports the remaining charge as a percentage.
        batteryMonitor._batteryLevel.value = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        batteryMonitor._isBatteryCharging.value = batteryManager.isCharging
        // computeChargeTimeRemaining returns milliseconds, or -1 when no estimate exists, for
        // example while discharging.
        batteryMonitor._timeUntilCharged.value = batteryManager.computeChargeTimeRemaining()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        // ACTION_BATTERY_CHANGED is a sticky broadcast. The receiver is delivered the last battery
        // state as soon as it is registered, and then every change after that.
        batteryMonitor.context.registerReceiver(batteryMonitor.batteryReceiver, filter)
        batteryMonitor
    }
    factory { BatteryViewModel(get()) }
    // getSystemService can return null on devices without Bluetooth, and in that case the view
    // model receives a null adapter.
    factory { BluetoothViewModel(androidContext(), androidContext().getSystemService(BluetoothManager::class.java)?.adapter) }
    factoryOf(::NetworkViewModel)
    factoryOf(::TimeViewModel)
    factoryOf(::SystemStatusViewModel)
    // Consumers ask for PowerEventRepository and receive this single implementation.
    singleOf(::PowerEventRepositoryImpl) bind PowerEventRepository::class
    // The handler receives the app's package name, read from the application context.
    single { StartCallDeepLinkHandler(androidContext().packageName) }
    singleOf(::JoinMeetingDeepLinkHandler)
    singleOf(::DeeplinkParser)

    single { ThemeRepository() }

    // The bind makes DefaultKeepScreenOnManager the single implementation behind
    // KeepScreenOnManager.
    singleOf(::DefaultKeepScreenOnManager) bind KeepScreenOnManager::class

    singleOf(::WearHfRootDirectivesManager)
    // A new controller is built per request. The second argument must be supplied by the caller,
    // such as the context that the CallViewModel factory forwards.
    factory { params -> WearHfInCallCommandsController(get(), params.get()) }

    // Created eagerly at startup.
    single(createdAtStart = true) { ActivityStateProvider(androidApplication(), MainActivity::class) }

    // Created eagerly at startup.
    single(createdAtStart = true) { IncomingCallAppStateTracker(get(), androidContext().getSystemService(Context.POWER_SERVICE) as PowerManager, get()) }

    // Each request builds a new TorchCommander with the package manager and the camera service.
    factory { TorchCommander(androidContext().packageManager, androidContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager) }

    // One tone generator manager serves the whole app.
    singleOf(::ToneGeneratorManager)

    // There is one AddonConnectionRepository for the container, built from three graph
    // dependencies.
    single { AddonConnectionRepository(get(), get(), get()) }

    // The MediaProjectionManager system service is cast and cached once, for screen capture
    // consumers.
    single { androidContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager }
}

/**
 * Definitions are looked up by type when they are requested, so the order of this list does not
 * decide which cross-module dependencies can be found.
 */
val appModules: List<Module> =
    listOf(
        dataModule,
        appModule,
        authModule,
        callModule,
        useCaseModule,
        statusModule,
    )
