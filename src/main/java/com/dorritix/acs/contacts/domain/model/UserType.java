/*
 * Lists three user categories in a fixed order, with a static Companion object created at class
 * load.
 */
package com.dorritix.acs.contacts.domain.model;

import okio.Path$Companion;

public enum UserType {

    OrganizationUser,
    ExternalUser,
    GuestUser;

    public static final Path$Companion Companion = new Path$Companion(11);

    UserType() {
    }
}
