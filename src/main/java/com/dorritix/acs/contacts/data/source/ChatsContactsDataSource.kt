/*
 * Builds a contact list from the members of the user's chats. fetch needs an active account, pools
 * the members of chats that are not hidden, and removes the account itself. Each member with a
 * name and email becomes a UserContact, typed by tenant. The optional query narrows the list, and
 * repeated display names are numbered before the Page is built.
 */
package com.dorritix.acs.contacts.data.source

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.chat.data.log
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.contacts.data.mappers.withNumberedDuplicateNames
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType

class ChatsContactsDataSource(
    private val chatRepository: ChatRepository,
    private val authSessionRepository: DefaultAuthSessionRepository,
) : DataSource<UserContact> {

    override suspend fun fetch(query: String?, extra: String?): Result<Page<UserContact>, Throwable> {
        // Without an active account there is no id to exclude and no tenant to compare, so the
        // fetch fails with NotFound before the repository is called.
        val activeAccount = authSessionRepository.getActiveAccount() ?: return Err(NotFound())
        return chatRepository.getChatsWithUsers()
            .map {
                // A chat is dropped only when its viewpoint exists and isHidden is true, so a null
                // viewpoint keeps it. toSet merges equal member objects that appear in several
                // chats.
                it
                    .filter { !(it.viewpoint?.isHidden == true) }
                    .flatMap { it.members }
                    .toSet()
                    .toList()
            }
            .map {
                it
                    .filter { it.userId != activeAccount.id }
                    .mapNotNull {
                        return@mapNotNull when {
                            // Members with a null or blank email or display name are logged and
                            // skipped, so the else branch only sees non-blank values.
                            it.email.isNullOrBlank() || it.displayName.isNullOrBlank() -> {
                                log.warn { "Failed to map chat member $it" }
                                null
                            }
                            else -> UserContact(
                                id = it.userId,
                                displayName = it.displayName ?: "",
                                email = it.email ?: "",
                                userType = when (it.tenantId) {
                                    // A tenantId equal to the account's gives OrganizationUser,
                                    // and any different value gives ExternalUser.
                                    activeAccount.tenantId -> UserType.OrganizationUser
                                    else -> UserType.ExternalUser
                                },
                            )
                        }
                    }
                    .let {
                        // The query is a case-insensitive substring test on display name or email,
                        // so "ann" matches "Ann Lee". A null query keeps every contact, and
                        // totalItemsCount counts the list after this filter.
                        if (query != null) {
                            it.filter {
                                it.displayName.contains(query, ignoreCase = true) || it.email.contains(
                                    query,
                                    ignoreCase = true
                                )
                            }
                        } else {
                            it
                        }
                    }
            }
            .map { items ->
                Page(
                    totalItemsCount = items.size,
                    // A contact sharing an earlier one's name is copied under a numbered name,
                    // keeping id, email and userType.
                    items = withNumberedDuplicateNames(items, UserContact::displayName) { contact, name ->
                        UserContact(contact.id, contact.email, name, contact.userType)
                    },
                )
            }
    }

}
