package com.dorritix.acs.call.domain.model

import android.content.Context
import com.dorritix.acs.R
import com.dorritix.acs.thermal.util.thermal.GainMode

/** Sets the thermal camera's gain to [gainMode]; spoken as the gain mode prefix and its label. */
enum class GainModeCommand(val gainMode: GainMode) : ChoiceControl {
    AUTO(GainMode.AUTO),
    LOW(GainMode.LOW),
    HIGH(GainMode.HIGH);

    override val resId: Int get() = gainMode.labelResId

    companion object : ChoiceControl.Parser {
        val prefixResId = R.string.gain_mode

        override fun parseOrNull(context: Context, text: String): ChoiceControl? {
            val prefix = context.getString(prefixResId)
            // Case-insensitive prefix check; text without the localized gain mode prefix yields null.
            if (!text.startsWith(prefix, ignoreCase = true)) {
                return null
            }
            // Drop the prefix and trim: with prefix "Gain mode", "gain mode  low " leaves "low".
            val labelText = text.drop(prefix.length).trim()
            // The first entry whose localized label matches, ignoring case, wins.
            return entries.firstOrNull { context.getString(it.gainMode.labelResId).equals(labelText, ignoreCase = true) }
        }
    }
}
