/*
 * Turns text made of a localized prefix and an integer into a step control through the supplied
 * factory.
 */
package com.dorritix.acs.call.domain.model

import android.content.Context
import androidx.annotation.StringRes

class ZoomLevelControlParser(
    @StringRes val prefixResId: Int,
    private val factory: (Int) -> IntStepChoiceControl,
) : ChoiceControl.Parser {
    override fun parseOrNull(context: Context, text: String): ChoiceControl? {
        val prefix = context.getString(prefixResId)
        // The prefix match ignores case.
        if (!text.startsWith(prefix, ignoreCase = true)) return null
        val remainder = text.drop(prefix.length).trim()
        // Empty or non-integer text after the prefix gives null.
        return remainder.toIntOrNull()?.let { factory(it) }
    }
}
