/*
 * Contacts feature whose required permission depends on the configured contacts source. Unlike the
 * singleton features, instances compare, hash and print by that source, and the label is always
 * the contacts string.
 */
package com.dorritix.acs.user.ui;

import androidx.room.util.TableInfoKt;

import com.datadog.android.core.internal.CoreFeature$$ExternalSyntheticLambda3;
import com.dorritix.acs.R;
import com.dorritix.acs.config.AppConfig$ContactsSource;
import com.dorritix.acs.user.domain.model.UserPermission;

import java.util.List;

public final class PermissionGuardedFeature$Contacts extends PermissionGuardedFeature {
    public final AppConfig$ContactsSource contactsSource;

    /**
     * The permission list is computed before the source field is stored, so a null source fails
     * inside permissionsFor.
     */
    public PermissionGuardedFeature$Contacts(AppConfig$ContactsSource contactsSource) {
        super(R.string.contacts, permissionsFor(contactsSource));
        this.contactsSource = contactsSource;
    }

    /**
     * Maps the source by ordinal: 0 or 1 gives ReadUsers, and 2 gives People. For example, ordinal
     * 1 yields a one-item ReadUsers list.
     */
    private static List permissionsFor(AppConfig$ContactsSource contactsSource) {
        contactsSource.getClass();
        int ordinal = contactsSource.ordinal();
        if (ordinal == 0 || ordinal == 1) {
            return TableInfoKt.listOf(UserPermission.ReadUsers);
        }
        if (ordinal == 2) {
            return TableInfoKt.listOf(UserPermission.People);
        }
        // Any other ordinal calls m and then throws, so no feature object is created.
        CoreFeature$$ExternalSyntheticLambda3.m();
        throw null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionGuardedFeature$Contacts)) {
            return false;
        }
        // Identity comparison is enough here because the sources are enum constants.
        return this.contactsSource == ((PermissionGuardedFeature$Contacts) obj).contactsSource;
    }

    public final int hashCode() {
        return this.contactsSource.hashCode();
    }

    public final String toString() {
        return "Contacts(contactsSource=" + this.contactsSource + ")";
    }
}
