package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Shows or hides the expanded call options. */
enum class OptionsCommand(override val resId: Int) : CallControlCommand {
    SHOW_OPTIONS(R.string.show_options),
    HIDE_OPTIONS(R.string.hide_options),
}
