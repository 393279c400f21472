/*
 * Keeps an in-memory list for up to CACHE_EXPIRY and serves it as a single page, fuzzy-ranked when
 * the query is non-blank. store replaces the list and stamps the time, while invalidateCache
 * clears both. Each of them also closes and drops the lazily built search object, so the next
 * query rebuilds it over the current data. The pageLink argument is not used.
 */
package com.dorritix.acs.common.domain.source

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.domain.Page
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.fuzzysearch.FuzzySearch
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

abstract class LocalDataSource<T>(
    private val searchBy: (T) -> String,
    impl: FuzzySearchFactoryImpl,
    private val dispatchers: AppDispatchers,
) : DataSource<T> {
    companion object {
        public val CACHE_EXPIRY = 15.toDuration(DurationUnit.MINUTES)
    }

    private var _fuzzySearch: FuzzySearch<T>? = null
    private val fuzzySearchLock = Mutex()

    private val cachedData = MutableStateFlow<List<T>>(emptyList())
    private var lastCachedTime: Instant = Instant.DISTANT_PAST

    override suspend fun fetch(query: String?, pageLink: String?): Result<Page<T>, Throwable> {
        val haveData = cachedData.value.isNotEmpty()
        // The comparison is strict, so data stored at time t is still served at exactly t plus 15
        // minutes and refused just after.
        val isExpired = (lastCachedTime + CACHE_EXPIRY) < Clock.System.now()
        // An empty list is treated as a miss too, so storing an empty list never yields a page.
        if (!haveData || isExpired) return Err(NotFound(null, null))

        return if (!query.isNullOrBlank()) {
            // Get fuzzy search result.
            val fuzzySearch = fuzzySearchLock.withLock {
                // Built once under the mutex so concurrent queries share one instance, which
                // indexes the list current at build time.
                _fuzzySearch ?: FuzzySearch(
                    cachedData.value,
                    searchBy,
                    dispatchers.Default,
                ).also {
                    _fuzzySearch = it
                }
            }

            val data = withContext(fuzzySearch.coroutineContext) {
                fuzzySearch.rankBlocking(query)
            }
            // The total is the whole cached size, not the number of ranked results.
            Ok(Page(cachedData.value.size, data))
        } else {
            Ok(Page(cachedData.value.size, cachedData.value))
        }
    }

    open fun invalidateCache() {
        cachedData.value = emptyList()
        _fuzzySearch?.let { it.close() }
        _fuzzySearch = null
        lastCachedTime = Instant.DISTANT_PAST
    }

    open fun store(list: List<T>) {
        cachedData.value = list
        _fuzzySearch?.let { it.close() }
        _fuzzySearch = null
        lastCachedTime = Clock.System.now()
    }
}
