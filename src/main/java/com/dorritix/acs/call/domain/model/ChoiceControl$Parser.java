/*
 * Turns text into a ChoiceControl using the context's strings, or returns null.
 */
package com.dorritix.acs.call.domain.model;

import android.content.Context;

public interface ChoiceControl$Parser {
    ChoiceControl parseOrNull(Context context, String text);
}
