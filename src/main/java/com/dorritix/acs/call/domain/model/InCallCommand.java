/*
 * Base type for in-call commands. Each implementation gives a string resource id, and the default
 * getString looks it up through the given Context.
 */
package com.dorritix.acs.call.domain.model;

import android.content.Context;

public interface InCallCommand {

    /** Translates the command name to `context`'s language. */
    default String getString(Context context) {
        context.getClass();
        String string = context.getString(getResId());
        string.getClass();
        return string;
    }

    public abstract int getResId();
}
