package com.dorritix.acs.groups.ui

import com.dorritix.acs.contacts.domain.model.ImageSource
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.groups.model.Group
import com.dorritix.common.Async
import com.dorritix.realcompose.BaseViewState
import kotlinx.collections.immutable.PersistentMap

/**
 * Photos are keyed by member, and a key may map to null, which differs from a missing key.
 */
data class GroupMembersState(
    val groupMembers: Async<List<UserContact>>,
    val profilePhotos: PersistentMap<UserContact, ImageSource.Binary?>,
    val group: Group?
) : BaseViewState
