package com.dorritix.acs.contacts.domain.model

/** Where a contact belongs relative to the signed-in user's organization. */
enum class UserType {
    OrganizationUser,
    ExternalUser,
    GuestUser,
}
