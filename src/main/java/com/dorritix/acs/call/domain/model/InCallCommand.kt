package com.dorritix.acs.call.domain.model

import android.content.Context

interface InCallCommand {

    /** Translates the command name to `context`'s language. */
    // Resolved on each call, so the text follows the given context's current locale.
    fun getString(context: Context): String = context.getString(resId)

    val resId: Int
}
