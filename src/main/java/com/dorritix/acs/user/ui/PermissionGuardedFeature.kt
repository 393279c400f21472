package com.dorritix.acs.user.ui

import androidx.annotation.StringRes
import com.dorritix.acs.R
import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.user.domain.model.UserPermission

/**
 * Base for features gated by permissions: a label string resource plus the user permissions the
 * feature needs.
 */
sealed class PermissionGuardedFeature(
    @StringRes val labelRes: Int,
    val requiredPermissions: List<UserPermission>,
) {
    data object Calendar : PermissionGuardedFeature(R.string.calendar, listOf(UserPermission.ReadCalendarEvents))

    /** Needs both ManageTeamsCalls and ManageTeamsChats. */
    data object Calling : PermissionGuardedFeature(
        R.string.calling,
        listOf(UserPermission.ManageTeamsCalls, UserPermission.ManageTeamsChats),
    )

    /** Unlike the singleton features, equality and hashing depend on the contacts source. */
    data class Contacts(val contactsSource: AppConfig.ContactsSource) : PermissionGuardedFeature(
        R.string.contacts,
        when (contactsSource) {
            AppConfig.ContactsSource.Organization,
            AppConfig.ContactsSource.OrganizationAndExternalGuests -> listOf(UserPermission.ReadUsers)
            AppConfig.ContactsSource.PeopleWithChats -> listOf(UserPermission.People)
        },
    )

    data object GroupMembers : PermissionGuardedFeature(R.string.team_members, listOf(UserPermission.ReadUsers))

    data object Groups : PermissionGuardedFeature(
        R.string.teams,
        listOf(UserPermission.ReadGroups, UserPermission.ReadUserBaseInfo),
    )

    data object Recents : PermissionGuardedFeature(R.string.recents, listOf(UserPermission.ReadUsers))

    data object TakePicture : PermissionGuardedFeature(R.string.take_picture, listOf(UserPermission.Chatting))
}
