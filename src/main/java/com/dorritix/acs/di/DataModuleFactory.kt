/*
 * Builds one object per call, choosing among thirty concrete types by the integer fixed at
 * construction, and fills each constructor from a dependency scope. The caller passes the Scope on
 * every invoke, so one factory instance can serve different scopes. Nothing is cached here, so
 * each call constructs a fresh object. Some branches take types that other branches build, such as
 * the group list repositories feeding the access filter, so the scope must be able to supply those
 * types before a dependent branch runs.
 */
package com.dorritix.acs.di

import com.sylera.account.featuregate.data.EntitlementCatalogRepository
import com.dorritix.acs.auth.domain.SignOutUseCase
import com.dorritix.acs.calendar.FindCalendarEventUseCase
import com.dorritix.acs.call.data.DefaultIncomingTeamsCallsRepository
import com.dorritix.acs.call.domain.ObserveAvailableInCallCommandsUseCase
import com.dorritix.acs.call.domain.ObserveFeatureGatesUseCase
import com.dorritix.acs.call.ui.commands.TakePictureGlobalCommand
import com.dorritix.acs.common.audio.ToneGeneratorManager
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.ui.DefaultKeepScreenOnManager
import com.dorritix.acs.contacts.data.PeopleApiModel
import com.dorritix.acs.contacts.data.source.ContactsRemoteDataSource
import com.dorritix.acs.contacts.data.source.OrganizationUsersRemoteDataSource
import com.dorritix.acs.contacts.data.source.people.PeopleRemoteDataSource
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.deeplinks.DeeplinkParser
import com.dorritix.acs.deeplinks.JoinMeetingDeepLinkHandler
import com.dorritix.acs.groups.data.BlacklistedGroupsRepository
import com.dorritix.acs.groups.data.GroupMembersAccessFilter
import com.dorritix.acs.groups.data.GroupMembersSearchRepository
import com.dorritix.acs.groups.data.WhitelistedGroupsRepository
import com.dorritix.acs.groups.data.source.GroupMembersRemoteDataSource
import com.dorritix.acs.groups.data.source.GroupsRemoteDataSource
import com.dorritix.acs.join.GuestNameViewModel
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.system.clock.data.ClockSkewManager
import com.dorritix.acs.system.clock.presentation.ClockSkewViewModel
import com.dorritix.acs.system.data.PowerEventRepositoryImpl
import com.dorritix.acs.wearhf.WearHfRootDirectivesManager
import com.dorritix.statusbar.SystemStatusViewModel
import com.dorritix.statusbar.network.NetworkViewModel
import com.dorritix.statusbar.time.TimeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory for the data module's single definitions; classId selects which dependency is built,
// resolving its constructor arguments from the scope in parameter order.
class DataModuleFactory(private val classId: Int) : Function2<Scope, ParametersHolder, Any> {
    /**
     * Lookups happen only inside this method and never when the factory is constructed. A missing
     * definition for a constructor argument therefore shows up the first time its branch is
     * invoked.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Any id without its own branch falls to the else branch and builds ClockSkewViewModel, so
        // an out-of-range id yields an object rather than an error. For example, 29 or -1 both
        // build that view model.
        return when (classId) {
            // Each argument-less resolve call takes its type from the parameter it fills. The
            // named arguments here could therefore be reordered without changing which dependency
            // lands where.
            0 -> ClockSkewManager(
                dispatchers = scope.resolve(),
                context = scope.resolve(),
                remoteTimeProvider = scope.resolve(),
            )
            // This branch and the ones for ids 2, 4, 5 and 19 use empty argument lists and take
            // nothing from the scope.
            1 -> PowerEventRepositoryImpl()
            2 -> JoinMeetingDeepLinkHandler()
            // Both handlers come from the scope, so the parser works with whatever the scope binds
            // for those parameter types.
            3 -> DeeplinkParser(
                startCallDeepLinkHandler = scope.resolve(),
                meetingUrlHandler = scope.resolve(),
            )
            4 -> DefaultKeepScreenOnManager()
            5 -> WearHfRootDirectivesManager()
            6 -> ToneGeneratorManager(scope.resolve())
            // Arguments are positional, so each resolve call asks for the type of the constructor
            // parameter in that position. If the constructor's parameters are reordered, these
            // calls ask for different types without any edit here.
            7 -> NetworkViewModel(
                scope.resolve(),
                scope.resolve(),
                scope.resolve(),
            )
            8 -> TimeViewModel(scope.resolve())
            // The parameters for the time and network view models are named after the types ids 8
            // and 7 build. Together with the battery and Bluetooth parameters, the scope must
            // supply all four.
            9 -> SystemStatusViewModel(
                batteryViewModel = scope.resolve(),
                timeViewModel = scope.resolve(),
                networkViewModel = scope.resolve(),
                bluetoothViewModel = scope.resolve(),
            )
            // Access filtering comes in through groupMembersAccessFilter, the parameter named
            // after the type id 13 builds. Config, chat and session repositories are resolved
            // alongside the two user sources.
            10 -> ContactsRemoteDataSource(
                organizationUsersSource = scope.resolve(),
                peopleSource = scope.resolve(),
                appConfigRepository = scope.resolve(),
                chatRepository = scope.resolve(),
                authSessionRepository = scope.resolve(),
                groupMembersAccessFilter = scope.resolve(),
            )
            11 -> BlacklistedGroupsRepository(
                scope.resolve(),
                scope.resolve(),
            )
            12 -> WhitelistedGroupsRepository(
                scope.resolve(),
                scope.resolve(),
            )
            // The filter combines app config with the whitelisted and blacklisted group
            // repositories, the types ids 12 and 11 build.
            13 -> GroupMembersAccessFilter(
                appConfigRepository = scope.resolve(),
                whitelistedGroupsRepository = scope.resolve(),
                blacklistedGroupsRepository = scope.resolve(),
            )
            14 -> TakePictureGlobalCommand(scope.resolve())
            // The search repository draws on both a remote and a local data source and applies the
            // same access filter type as id 10.
            15 -> GroupMembersSearchRepository(
                groupMembersAccessFilter = scope.resolve(),
                dispatchers = scope.resolve(),
                remoteDataSource = scope.resolve(),
                localDataSource = scope.resolve(),
            )
            16 -> GroupsRemoteDataSource(
                authConfigRepository = scope.resolve(),
                authSessionRepository = scope.resolve(),
                appConfigRepository = scope.resolve(),
                httpClient = scope.resolve(),
            )
            17 -> GroupMembersRemoteDataSource(
                authConfigRepository = scope.resolve(),
                authSessionRepository = scope.resolve(),
                appConfigRepository = scope.resolve(),
                httpClient = scope.resolve(),
            )
            // The serializer is not resolved from the scope. It is composed here from ListApiModel
            // and PeopleApiModel on every call, so no scope definition is needed for it.
            18 -> PeopleRemoteDataSource(
                serializer = ListApiModel.serializer(PeopleApiModel.serializer()),
                httpClient = scope.resolve(),
                authConfigRepository = scope.resolve(),
                authSessionRepository = scope.resolve(),
            )
            19 -> DefaultIncomingTeamsCallsRepository()
            20 -> EntitlementCatalogRepository(
                httpClient = scope.resolve(),
                environmentRepository = scope.resolve(),
                dispatchers = scope.resolve(),
            )
            21 -> OrganizationUsersRemoteDataSource(
                authConfigRepository = scope.resolve(),
                authSessionRepository = scope.resolve(),
                appConfigRepository = scope.resolve(),
                client = scope.resolve(),
            )
            // Sign-out takes eleven collaborators. They span the auth session, tokens, user, call
            // agent, contacts, presence, groups and both group lists, so building it needs every
            // one of those definitions to resolve.
            22 -> SignOutUseCase(
                msalAccountApp = scope.resolve(),
                authSessionRepository = scope.resolve(),
                communicationTokenRepository = scope.resolve(),
                userRepository = scope.resolve(),
                callAgentProvider = scope.resolve(),
                dispatchers = scope.resolve(),
                contactsRepository = scope.resolve(),
                presenceRepository = scope.resolve(),
                groupsRepository = scope.resolve(),
                whitelistedGroupsRepository = scope.resolve(),
                blacklistedGroupsRepository = scope.resolve(),
            )
            // Both interval arguments are taken from the scope rather than written as constants
            // here.
            23 -> ObserveAvailableInCallCommandsUseCase(
                dispatchers = scope.resolve(),
                zoomControlInterval = scope.resolve(),
                volumeControlInterval = scope.resolve(),
            )
            // Feature gates pair an account source with the entitlement catalog repository type
            // that id 20 builds.
            24 -> ObserveFeatureGatesUseCase(
                accountSource = scope.resolve(),
                entitlementCatalogRepository = scope.resolve(),
            )
            25 -> FindCalendarEventUseCase(
                calendarRepository = scope.resolve(),
            )
            26 -> ContactsViewModel(
                organizationUsersRepository = scope.resolve(),
                fetchFavouriteContactsUseCase = scope.resolve(),
                profilePhotoRepository = scope.resolve(),
                appConfigRepository = scope.resolve(),
            )
            // The findCalendarEventUseCase parameter is named after the use case id 25 builds, so
            // the scope must supply that type for this view model.
            27 -> MeetingScanViewModel(
                observeIsAuthorizedUseCase = scope.resolve(),
                findCalendarEventUseCase = scope.resolve(),
            )
            // This is the last explicit id. Every other value, including any id above 28, reaches
            // the else branch below.
            28 -> GuestNameViewModel(
                repository = scope.resolve(),
            )
            else -> ClockSkewViewModel(
                provider = scope.resolve(),
                dispatchers = scope.resolve(),
            )
        }
    }
}
