/*
 * Merges a base source's contacts with those of additional sources. The base is fetched first,
 * then each additional source in list order, all with the same query and extra. The first failure
 * ends the fetch with that error.
 */
package com.dorritix.acs.contacts.data.source

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.getOrElse
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.contacts.domain.model.UserContact
import kotlinx.coroutines.coroutineScope

class CombinedContactsDataSource(
    private val baseSource: DataSource<UserContact>,
    private val additionalSources: List<DataSource<UserContact>>,
) : DataSource<UserContact> {

    /**
     * coroutineScope supplies the label that lets each getOrElse return Err from the whole fetch.
     */
    override suspend fun fetch(query: String?, extra: String?): Result<Page<UserContact>, Throwable> = coroutineScope {
        val basePage = baseSource.fetch(query, extra)
            .getOrElse { return@coroutineScope Err(it) }

        val additionalPages = additionalSources.map {
            it.fetch(query, extra)
                .getOrElse { return@coroutineScope Err(it) }
        }
        val items = appendUniqueAdditionalContacts(
            basePage.items.toList(),
            additionalPages.flatMap { it.items.toList() },
        )

        Ok(Page(totalItemsCount = items.size, items = items))
    }

    /**
     * Base contacts are kept as given. An additional contact is kept only if it is the first with
     * its display name and no base contact has that name. For example, base [Ann, Bob] and
     * additional [Bob, Cy, Cy] give [Ann, Bob, Cy].
     */
    private fun appendUniqueAdditionalContacts(
        baseContacts: List<UserContact>,
        additionalContacts: List<UserContact>,
    ): List<UserContact> {
        // additional contacts are only added when no base contact has the same display name
        val nameUniqueContacts = additionalContacts
            .distinctBy(UserContact::displayName)
            .filter { additional -> baseContacts.none { it.displayName == additional.displayName } }
        return baseContacts + nameUniqueContacts
    }

    companion object {
        private val log = logging()
    }

}
