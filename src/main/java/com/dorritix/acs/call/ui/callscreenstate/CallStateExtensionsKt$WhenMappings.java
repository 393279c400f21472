/*
 * Builds a table, indexed by the Azure calling SDK's CallState ordinal, that turns each of ten
 * call states into a case number from 1 to 10 for switch statements on that enum.
 */
package com.dorritix.acs.call.ui.callscreenstate;

import com.azure.android.communication.calling.CallState;

public abstract class CallStateExtensionsKt$WhenMappings {
    // Maps CallState ordinals to the case indices used by switch statements.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized to every CallState constant, so a state not listed below keeps 0. For example,
        // CONNECTED gets 5 and REMOTE_HOLD gets 10. A constant absent at run time raises
        // NoSuchFieldError, which is caught, and only that entry is left at 0.
        int[] mapping = new int[CallState.values().length];
        try {
            mapping[CallState.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallState.EARLY_MEDIA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallState.CONNECTING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallState.RINGING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallState.CONNECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallState.LOCAL_HOLD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallState.DISCONNECTING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallState.DISCONNECTED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallState.IN_LOBBY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CallState.REMOTE_HOLD.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
