package com.dorritix.acs.groups.ui

import com.dorritix.acs.groups.model.Group
import com.dorritix.common.Async
import com.dorritix.realcompose.BaseViewState
import kotlinx.collections.immutable.PersistentMap

/**
 * Photos are keyed by Long, and a key may map to null, which differs from a missing key.
 */
data class GroupMembersState(
    val groupMembers: Async<GroupMembers>,
    val profilePhotos: PersistentMap<Long, ProfilePhoto?>,
    val group: Group?
) : BaseViewState
