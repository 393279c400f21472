package com.dorritix.acs.user.ui

import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.realcompose.BaseViewState

/**
 * View state holding the current presence.
 */
data class TeamsState(val presence: Presence) : BaseViewState
