/*
 * Runs one of three InCall actions chosen by classId: 0 hides the hang-up confirmation, 1 builds
 * Koin parameters from the call's context, and any other id returns the active streamer's
 * framesDelivered, or 0 when no streamer is active.
 */
package com.dorritix.acs.call.ui

import com.dorritix.acs.call.ui.callscreenstate.InCall
import org.koin.core.parameter.parametersOf

class InCallScreenKtExternalSyntheticLambda15(
    private val call: InCall,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                call.setIsHangUpConfirmationVisible(false)
                return Unit
            }
            1 -> {
                return parametersOf(call.context)
            }
            else -> {
                return call.activeStreamer.value?.framesDelivered ?: 0
            }
        }
    }
}
