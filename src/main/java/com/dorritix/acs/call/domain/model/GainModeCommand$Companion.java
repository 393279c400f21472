/*
 * Parses text into a GainModeCommand. The text must start with the localized gain-mode prefix, and
 * what follows must equal one gain mode's localized label. Both comparisons ignore case, and any
 * mismatch yields null.
 */
package com.dorritix.acs.call.domain.model;

import android.content.Context;

import com.dorritix.acs.R;

import kotlin.UIntArray$Iterator;
import kotlin.enums.EnumEntriesList;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt__StringsJVMKt;

public final class GainModeCommand$Companion implements ChoiceControl$Parser {
    public final int prefixResId;
    public final EnumEntriesList entries;

    public GainModeCommand$Companion() {
        super();
        EnumEntriesList list = GainModeCommand.$ENTRIES;
        list.getClass();
        this.prefixResId = R.string.gain_mode;
        this.entries = list;
    }

    /**
     * Strings are looked up through the given context on each call, so the prefix and labels
     * follow that context's language.
     */
    @Override
    public final ChoiceControl parseOrNull(Context context, String text) {
        String prefix = context.getString(prefixResId);
        prefix.getClass();
        // The prefix match ignores case; text without the prefix gives null at once.
        if (!StringsKt__StringsJVMKt.startsWith(text, prefix, true)) {
            return null;
        }
        // With a prefix of "Gain" and the text "gain  Loud ", dropping four characters and
        // trimming leaves the label "Loud".
        String labelText = StringsKt.trim(StringsKt.drop(text, prefix.length())).toString();
        EnumEntriesList gainModes = entries;
        gainModes.getClass();
        UIntArray$Iterator iterator = new UIntArray$Iterator(6, gainModes);
        Object gainOrNull = null;
        // The loop stops at the first entry whose label matches, ignoring case. If none matches,
        // gainOrNull stays null and null is returned.
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            GainModeCommand gain = (GainModeCommand) obj;
            if (StringsKt__StringsJVMKt.equals(context.getString(gain.gainMode.labelResId), labelText, true)) {
                gainOrNull = obj;
                break;
            }
        }
        return (GainModeCommand) gainOrNull;
    }

}
