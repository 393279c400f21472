package com.dorritix.acs.di

import android.content.Context
import android.media.projection.MediaProjectionManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.collection.internal.Lock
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
import io.ktor.client.plugins.HttpCallValidator
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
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
val dataModule: Module = module {
    // Shared client: 30 s OkHttp timeouts, retries, response validation and JSON by default.
    val httpClient = HttpClient(OkHttp) {
        engine {
            config {
                // Each limit applies separately: 30 s to connect, then up to 30 s for each read
                // and each write.
                connectTimeout(30.seconds.toJavaDuration())
                readTimeout(30.seconds.toJavaDuration())
                writeTimeout(30.seconds.toJavaDuration())
            }
        }
        install(HttpRequestRetry) {
            // Only 5xx responses are retried, at most twice after the first attempt, so a request
            // is sent up to three times; 4xx responses are returned at once.
            retryIf(2) { _, response -> response.status.value in 500..599 }
            // Exceptions during the call, timeouts included, are retried too, so a call that keeps
            // timing out can take several 30 s waits before it fails.
            retryOnException(retryOnTimeout = true)
            // With base 2.0, each wait between attempts is about twice the one before.
            exponentialDelay(base = 2.0)
        }
        // Any status outside 2xx becomes a ResponseException that carries the body text, so
        // callers never receive a failed response as a normal return value.
        install(HttpCallValidator) {
            validateResponse { response ->
                if (!response.status.isSuccess()) {
                    // Reading the body here consumes it, which is why it is passed into the
                    // exception rather than read again later.
                    throw ResponseException(response, response.bodyAsText())
                }
            }
        }
    }.config {
        defaultRequest {
            // Every request from this client starts with a JSON Content-Type, including requests
            // that have no body, unless the caller overrides it.
            header(HttpHeaders.ContentType, "application/json")
        }
        install(ContentNegotiation) {
            // The same ktorJson instance is used for both request and response bodies, so its
            // settings apply in both directions.
            json(ktorJson)
        }
    }
    // The client is built when dataModule is initialised, not on first injection, and every
    // consumer shares this one instance.
    single { httpClient }
    single { ChatRepository() }
    single { NetworkManager() }
    // ClockSkewStateProvider resolves to this same ClockSkewManager, so state read through the
    // interface matches the manager's.
    singleOf(::ClockSkewManager) bind ClockSkewStateProvider::class
    // factory gives each consumer its own InCallCommandManager, so command state is not shared
    // between injections.
    factory { InCallCommandManager() }
    singleOf(::TakePictureGlobalCommand)
    single { RemoteTimeProvider() } bind RemoteTimeProvider::class
    single { DatabaseImpl() }
    single { AppConfigRepository() }
    single { DefaultAuthConfigRepository() }
    single { DefaultAuthSessionRepository() }
    single { DefaultUserRepository() }
    single { GroupsRepository() }
    single { GroupsSearchRepository() }
    singleOf(::GroupMembersSearchRepository)
    single { GroupsLocalDataSource() }
    singleOf(::GroupsRemoteDataSource)
    single { GroupMembersLocalDataSource() }
    singleOf(::GroupMembersRemoteDataSource)
    singleOf(::PeopleRemoteDataSource)
    single { ProfilePhotoRepository() }
    single { AuthCommunicationTokenRepository() }
    single { PresenceRepository() }
    single { SilentTokenRepository() }
    single { AddonJwtRepository() }
    single { DefaultAnonymousSessionRepository() }
    single { CalendarRepository() }
    single { GuestNameRepository() }
    single { AddonCodesRepository() }
    // Requests for IncomingTeamsCallsRepository get this single instance.
    singleOf(::DefaultIncomingTeamsCallsRepository) bind IncomingTeamsCallsRepository::class
    single { ThermalRepository() }
    // AccountStateSource resolves to this bridged instance.
    single { BridgedAccountStateSource() } bind AccountStateSource::class
    single { EnvironmentRepository() }
    singleOf(::EntitlementCatalogRepository)
    // ContactsRepository injections get the same OrganizationUsersRepository instance.
    single { OrganizationUsersRepository() } bind ContactsRepository::class
    singleOf(::OrganizationUsersRemoteDataSource)
    singleOf(::ContactsRemoteDataSource)
    singleOf(::BlacklistedGroupsRepository)
    singleOf(::WhitelistedGroupsRepository)
    singleOf(::GroupMembersAccessFilter)
    single { ContactsLocalDataSource() }
    single { ContactsProviderManager() }
    single { FuzzySearchFactoryImpl() }
    single { FuzzySearchFactoryImpl() }
    single { FuzzySearchFactoryImpl() }
}

/**
 * ViewModel factories.
 */
val appModule: Module = module {
    // ViewModels are factories, so every resolution creates a new instance and none of their state
    // is kept by Koin.
    factory { CallViewModel() }
    factory { AuthViewModel() }
    factory { UserViewModel() }
    factory { TeamsViewModel() }
    factoryOf(::ContactsViewModel)
    factory { InternetViewModel() }
    factoryOf(::MeetingScanViewModel)
    factoryOf(::GuestNameViewModel)
    factory { GroupsViewModel() }
    factory { GroupMembersViewModel() }
    factory { CalendarViewModel() }
    factory { AddonViewModel() }
    factoryOf(::ClockSkewViewModel)
}

/**
 * Authentication and calling singletons.
 */
val authModule: Module = module {
    single { MsalAccountApp() }
    // A single CallClient is shared by every component that injects it.
    single { CallClient() }
    single { TeamsCallAgentProvider() }
}

/**
 * In-call camera, privacy indicator and call control singletons.
 */
val callModule: Module = module {
    single { RotationObserver() }
    single { MainCameraStreamer() }
    single { DorriTixThermalCameraStreamer() }
    single { ScreenShareStreamer() }
    single { CommanderPrivacyIndicatorClient() }
    single { CallPrivacyIndicatorController() }
    single { ZoomControlInterval() }
    single { VolumeControlInterval() }
}

/**
 * Domain use cases.
 */
val useCaseModule: Module = module {
    factory { GetCommunicationTokenUseCase() }
    factory { LoadCurrentAccountUseCase() }
    factory { LoadMsalAppUseCase() }
    factory { GetUserProfileUseCase() }
    factory { FetchFavouriteContactsUseCase() }
    factoryOf(::SignOutUseCase)
    factoryOf(::ObserveAvailableInCallCommandsUseCase)
    factoryOf(::ObserveFeatureGatesUseCase)
    factory { ObserveIsAuthorizedUseCase() }
    factory { ObserveUserPermissionsUseCase() }
    factory { SignInWithDeviceCodeUseCase() }
    factory { SignInWithWebViewUseCase() }
    factory { AddToCallHistoryUseCase() }
    factory { GetCalendarEventsUseCase() }
    factoryOf(::FindCalendarEventUseCase)
    factory { ObserveCallAgentReadiness() }
    factory { GetCallChatUseCase() }
}

/**
 * System services, device monitors, status bar view models and app-wide managers.
 */
@OptIn(ExperimentalTime::class)
val statusModule: Module = module {
    // Consumers depend on the Clock type, so a different Clock can be bound here without changing
    // them.
    single<Clock> { Clock.System }
    single { AppDispatchers() }
    single { AudioCommander() }
    single { AudioPlayer() }
    // Every consumer receives the same Lock object, so code that locks on it is serialised across
    // the whole app.
    single { Lock() }
    single { EisManager() }
    // If getSystemService returns null, this cast throws the first time the single is resolved.
    single { androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    // As above, a null service makes the cast throw on first resolution.
    single { androidContext().getSystemService(Context.WIFI_SERVICE) as WifiManager }
    single { BatteryMonitor() }
    factory { BatteryViewModel() }
    factory { BluetoothViewModel() }
    factoryOf(::NetworkViewModel)
    factoryOf(::TimeViewModel)
    factoryOf(::SystemStatusViewModel)
    // PowerEventRepository resolves to this single PowerEventRepositoryImpl.
    singleOf(::PowerEventRepositoryImpl) bind PowerEventRepository::class
    single { StartCallDeepLinkHandler() }
    singleOf(::JoinMeetingDeepLinkHandler)
    singleOf(::DeeplinkParser)

    single { ThemeRepository() }

    // KeepScreenOnManager injections share this DefaultKeepScreenOnManager.
    singleOf(::DefaultKeepScreenOnManager) bind KeepScreenOnManager::class

    singleOf(::WearHfRootDirectivesManager)
    // Each resolution creates a new controller, unlike the shared WearHfRootDirectivesManager
    // above.
    factory { WearHfInCallCommandsController() }

    // Created eagerly at startup.
    single(createdAtStart = true) { ActivityStateProvider() }

    // Created eagerly at startup.
    single(createdAtStart = true) { IncomingCallAppStateTracker() }

    // TorchCommander is a factory, so each consumer gets its own instance.
    factory { TorchCommander() }

    singleOf(::ToneGeneratorManager)

    single { AddonConnectionRepository() }

    // The cast throws on first resolution if no media projection service is returned.
    single { androidContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager }
}
