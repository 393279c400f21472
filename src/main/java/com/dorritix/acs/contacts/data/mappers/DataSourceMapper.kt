package com.dorritix.acs.contacts.data.mappers

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.contacts.data.OrganizationUserApiModel
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType

/**
 * Adapts a remote source to a DataSource by transforming each item. totalItemsCount is copied
 * unchanged, and errors pass through untouched.
 */
fun <T, R> DataSource<T>.mapResults(transform: (T) -> R): DataSource<R> =
    object : DataSource<R> {
        override suspend fun fetch(query: String?, extra: String?): Result<Page<R>, Throwable> =
            this@mapResults.fetch(query, extra)
                .map { page ->
                    Page(
                        totalItemsCount = page.totalItemsCount,
                        items = page.items.map(transform),
                    )
                }
    }

/**
 * A "Guest" userType maps to GuestUser. "Member" and any other value, including an unknown
 * one, map to OrganizationUser. userPrincipalName fills the email.
 */
fun OrganizationUserApiModel.toUserContact(): UserContact =
    UserContact(
        id,
        userPrincipalName,
        displayName,
        when (userType) {
            "Member" -> UserType.OrganizationUser
            "Guest" -> UserType.GuestUser
            else -> UserType.OrganizationUser  // we can default everything else to OrganizationUser
        }
    )

/**
 * Gives items that share a name with an earlier item a numbered name through [copyWithName]:
 * "Ann Lee", "Ann Lee" and "Ann Lee" become "Ann Lee", "Ann Lee (2)" and "Ann Lee (3)". The
 * order is kept and items with unique names are returned as they are.
 */
fun <T> withNumberedDuplicateNames(items: List<T>, nameOf: (T) -> String, copyWithName: (T, String) -> T): List<T> {
    val seen = mutableMapOf<String, Int>()
    return items.map { item ->
        val name = nameOf(item)
        val count = seen.merge(name, 1, Int::plus)!!
        if (count == 1) item else copyWithName(item, "$name ($count)")
    }
}
