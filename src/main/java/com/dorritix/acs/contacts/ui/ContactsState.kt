package com.dorritix.acs.contacts.ui

import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.contacts.domain.model.ImageSource
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.common.Async
import com.dorritix.realcompose.BaseViewState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentMap

/**
 * Contacts and favourites load independently, each with its own Async state; photos sit in a
 * persistent map keyed by contact; a null photo means the contact has none.
 */
data class ContactsState(
    val contacts: Async<ImmutableList<UserContact>>,
    val favouriteContacts: Async<List<UserContact>>,
    val profilePhotos: PersistentMap<UserContact, ImageSource.Binary?>,
    val contactsSource: AppConfig.ContactsSource
) : BaseViewState
