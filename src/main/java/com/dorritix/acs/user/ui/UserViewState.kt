/*
 * Snapshot of the user screen: profile load state, call-agent readiness and whether sign-out is
 * running.
 */
package com.dorritix.acs.user.ui

import com.dorritix.acs.user.domain.model.UserProfile
import com.dorritix.common.Async
import com.dorritix.realcompose.BaseViewState

data class UserViewState(
    val userProfile: Async<UserProfile>,
    val isCallAgentReady: Boolean,
    val isSigningOutInProgress: Boolean,
) : BaseViewState
