/*
 * Screen state holding the asynchronously loaded list of groups.
 */
package com.dorritix.acs.groups.ui

import com.dorritix.acs.groups.model.Group
import com.dorritix.common.Async
import com.dorritix.realcompose.BaseViewState

data class GroupsState(val groups: Async<List<Group>>) : BaseViewState
