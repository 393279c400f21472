/*
 * Handles back navigation on the call screen according to the context and maxLines flags.
 */
package com.dorritix.acs.call.ui

import com.diamondedge.logging.KmLog
import com.diamondedge.logging.KmLogging
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState

class InCallScreenLambda5(
    val context: Boolean,
    val maxLines: Boolean,
    val callerAddress: InCall,
    val callerDisplayName: ParticipantsManagerState,
    val startedAtMillis: Function0<Unit>,
) : Function0<Unit> {
    override fun invoke() {
        // With context set, a true maxLines only hides the hang-up confirmation, while a false one
        // starts hangUpWithConfirmation, so that call always receives false.
        if (context) {
            if (maxLines) {
                callerAddress.setIsHangUpConfirmationVisible(false)
            } else {
                hangUpWithConfirmation(maxLines, callerAddress, callerDisplayName, startedAtMillis)
            }
        } else {
            // With context unset nothing changes; the ignored press is logged only when debug
            // logging is on.
            if (KmLogging.isLoggingDebug) {
                KmLog.debugApi(log.tagName, "Ignoring Back navigation, our camera is not ready to handle it correctly")
            }
        }
    }
}
