package com.dorritix.acs.user.domain.model

/**
 * A permission of the signed-in user, granted by the OAuth scope it is named after.
 */
enum class UserPermission(val scope: String) {
    Chatting("Chat.ReadWrite"),
    ManageTeamsCalls("https://auth.msft.communication.azure.com/Teams.ManageCalls"),
    ManageTeamsChats("https://auth.msft.communication.azure.com/Teams.ManageChats"),
    People("People.Read"),
    ReadCalendarEvents("Calendars.Read"),
    ReadGroups("GroupMember.Read.All"),
    ReadUserBaseInfo("User.Read"),
    ReadUsers("User.ReadBasic.All");

    companion object {
        /** The Graph permissions asked for at sign-in; the Teams ones come with the communication token. */
        val BASE_PERMISSIONS = listOf(Chatting, People, ReadCalendarEvents, ReadGroups, ReadUserBaseInfo, ReadUsers)
    }
}

/**
 * The permissions whose scope is among [scopes]; a Graph scope may come back with the resource
 * prefix (https://graph.microsoft.com/User.Read).
 */
fun mapScopesToPermissions(scopes: List<String>): Set<UserPermission> =
    UserPermission.entries.filter { permission ->
        scopes.any { it.equals(permission.scope, true) || it.endsWith("/" + permission.scope, true) }
    }.toSet()
