/*
 * Holds serializable route types: routes without parameters are singleton objects, while
 * GroupMembers and GuestName are data classes whose string fields are serialized with them.
 */
package com.dorritix.acs

import kotlinx.serialization.Serializable

object Routes {
    @Serializable
    object AuthorizedHome

    @Serializable
    object Calendar

    @Serializable
    object Contacts

    @Serializable
    object DeviceCodeScreen

    @Serializable
    object Favourites

    /**
     * Both properties are required non-null strings with no defaults, so decoding fails if either
     * is absent.
     */
    @Serializable
    data class GroupMembers(val groupId: String, val groupDisplayName: String)

    @Serializable
    object Groups

    @Serializable
    data class GuestName(val meetingUrl: String)

    @Serializable
    object MainAuthorizedScreen

    @Serializable
    object QuickConnect

    @Serializable
    object SignOutConfirmation

    @Serializable
    object StartScreen
}
