/*
 * Holds the app's settings as one serializable value in which every property has a default,
 * covering service endpoints, auth scopes, ringing, contacts, meeting rules and unplug behavior.
 * The nested enums and UnplugContact define the allowed choices. The default for answerOnUnplug
 * comes from the top-level defaultAnswerOnUnplug, so it changes with the running device.
 */
package com.dorritix.acs.config

import com.dorritix.acs.groups.model.GroupId
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.common.DeviceType
import com.dorritix.common.Environment
import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, a key missing from the input takes its default here, so a config
 * that omits answerOnUnplug gets the device-based value.
 */
@Serializable
data class AppConfig(
    val graphUrl: String = "https://graph.microsoft.com/v1.0",
    val tenantId: String = "organizations",
    val applicationId: String = "YOUR_APPLICATION_ID",
    val addonBackendUrl: String = "https://app.addon-backend.example",
    val communicationTokenFetchUrl: String = "https://token-service.example/api/Function",
    val graphApiScopes: List<String> = UserPermission.BASE_PERMISSIONS.map { it.scope },
    val azureApiScopes: List<String> = listOf("api://app.addon-backend.example/YOUR_APPLICATION_ID/access_as_user"),
    val teamsIdentityScopes: List<String> = listOf(
        "https://auth.msft.communication.azure.com/Teams.ManageCalls",
        "https://auth.msft.communication.azure.com/Teams.ManageChats"
    ),
    val enableAddonCalls: Boolean = true,
    val flashOnRinging: FlashOnRinging = FlashOnRinging.Always,
    val contactsSource: ContactsSource = ContactsSource.Organization,
    val allowedMeetingOrganizer: AllowedMeetingOrganizer = AllowedMeetingOrganizer.Any,
    val allowedMeetingAttendeeDomains: List<String> = emptyList(),
    val autoLeaveEmptyMeeting: Boolean = false,
    val hideInCallOverlayUi: Boolean = false,
    val whoToCallOnUnplug: UnplugContact? = null,
    val whitelistedGroupIds: List<GroupId> = emptyList(),
    val blacklistedGroupIds: List<GroupId> = emptyList(),
    val answerOnUnplug: Boolean = defaultAnswerOnUnplug,
    val disableUnplugChecks: Boolean = false
) {
    // Enum values are encoded by constant name, so renaming a constant breaks decoding of stored
    // configs that use the old name.
    @Serializable
    enum class FlashOnRinging {
        Never,
        Always
    }

    @Serializable
    enum class ContactsSource {
        Organization,
        OrganizationAndExternalGuests,
        PeopleWithChats
    }

    @Serializable
    enum class AllowedMeetingOrganizer {
        Any,
        Organization
    }

    @Serializable
    data class UnplugContact(
        val id: String,
        val displayName: String = "",
        val countdownSeconds: Int = 5
    ) {
        /**
         * Runs both on construction and on decoding, so a blank id throws IllegalArgumentException
         * and the whole config fails to load.
         */
        init {
            require(id.isNotBlank()) { "Unplug contact id cannot be blank" }
        }
    }
}

/**
 * Set once at class load from the device type. Of all device types, only VuzixM400 gives false.
 */
val defaultAnswerOnUnplug: Boolean = when (Environment.deviceType) {
    // There is no else branch, so this when must list every DeviceType, and adding a device type
    // needs a branch here to compile.
    DeviceType.Arc2 -> true
    DeviceType.Arc3 -> true
    DeviceType.Navigator500 -> true
    DeviceType.Navigator520 -> true
    DeviceType.NavigatorZ1 -> true
    DeviceType.VuzixM400 -> false
    DeviceType.Rokid -> true
    DeviceType.Other -> true
}
