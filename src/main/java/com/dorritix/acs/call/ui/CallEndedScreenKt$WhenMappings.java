/*
 * Builds a table, indexed by CallEndReason ordinal, that turns each end reason into a case number
 * from 1 to 6 for switch statements on that enum.
 */
package com.dorritix.acs.call.ui;

import com.dorritix.acs.call.domain.model.CallEndReason;

public abstract class CallEndedScreenKt$WhenMappings {
    // Maps CallEndReason ordinals to the case indices used by switch statements.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The table is sized to every constant of the enum, so an unlisted reason keeps the
        // default 0. Each assignment catches NoSuchFieldError, so a constant missing at run time
        // is skipped instead of failing class loading.
        int[] mapping = new int[CallEndReason.values().length];
        try {
            mapping[CallEndReason.ContactNotAvailable.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallEndReason.Other.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallEndReason.UserHungUp.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallEndReason.NetworkError.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallEndReason.NoAccessOrInvalidToken.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallEndReason.AnonymousJoinBlocked.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
