package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Mutes or unmutes the microphone in the call. */
enum class MuteCommand(override val resId: Int) : CallControlCommand {
    MUTE(R.string.mute),
    UNMUTE(R.string.unmute),
}
