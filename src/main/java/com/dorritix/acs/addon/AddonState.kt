/*
 * Immutable view state pairing the add-on device code with the connect request codes received so
 * far.
 */
package com.dorritix.acs.addon

import com.dorritix.acs.addon.model.AddonRequest.ConnectCode
import com.dorritix.common.Async
import com.dorritix.realcompose.BaseViewState

data class AddonState(
    val addonCode: Async<String>,
    val connectRequestCodes: Set<ConnectCode>
) : BaseViewState
