/*
 * A call about to start; it is delayed while countdownSeconds is above zero.
 */
package com.dorritix.acs.call.domain.model

data class StartingCallState(
    val callee: CallTarget,
    val countdownSeconds: Int,
) {
    val isDelayed get() = countdownSeconds > 0
}
