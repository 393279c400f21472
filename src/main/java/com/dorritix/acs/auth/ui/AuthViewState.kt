/*
 * Immutable snapshot of the auth screen: device code progress, the loaded account, authorization
 * flags and the user's permission set.
 */
package com.dorritix.acs.auth.ui

import com.dorritix.acs.auth.domain.model.DeviceCodeFlowInfo
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.acs.user.domain.model.UserProfile
import com.dorritix.common.Async
import com.dorritix.realcompose.BaseViewState

data class AuthViewState(
  val deviceCodeFlowInfo: Async<DeviceCodeFlowInfo?>,
  val userProfile: Async<UserProfile?>,
  val hasUserProfileResult: Boolean,
  val isAuthorized: Boolean,
  val userPermissions: Set<UserPermission>,
): BaseViewState
