/*
 * Wraps an AlmerIncomingCall in a data class, so wrappers compare by the wrapped call.
 */
package com.dorritix.acs.call.domain.model

import com.dorritix.acs.call.azureproxy.AlmerIncomingCall

data class IncomingTeamsCall(
    val almerIncomingCall: AlmerIncomingCall
)
