/*
 * Serves paged results from the local source first and falls back to the remote source when the
 * local result is not Ok. Each successful remote fetch updates lastRemoteFetch. Unfiltered remote
 * results with a small enough total are also handed to the local store. All fetching runs on the
 * IO dispatcher.
 */
package com.dorritix.acs.common.domain

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.annotation.UnsafeResultValueAccess
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.common.domain.source.LocalDataSource
import com.dorritix.coroutines.AppDispatchers

import kotlin.time.Duration.Companion.minutes

import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import kotlinx.datetime.Clock

abstract class SearchRepository<T>(
    val remoteDataSource: DataSource<T>,
    val localDataSource: LocalDataSource<T>,
    private val dispatchers: AppDispatchers
): DataSource<T> {

    /**
     * Starts at DISTANT_PAST, so it reads as never fetched until a remote call succeeds.
     */
    var lastRemoteFetch: Instant = Instant.DISTANT_PAST

    @OptIn(UnsafeResultValueAccess::class)
    private suspend fun remoteFetch(filter: String?, query: String?): Result<Page<T>, Throwable> {
        val result = remoteDataSource.fetch(filter, query)

        if (result.isOk) {
            lastRemoteFetch = Clock.System.now()
            // Stores only when the filter is null or blank; a totalItemsCount of 4995 is stored
            // and 4996 is not.
            if ((filter.isNullOrBlank()) && result.value.totalItemsCount <= 4995) localDataSource.store(result.value.items)
        }

        log.debug { "Remote fetch resulted in $result" }

        return result
    }

    override suspend fun fetch(
        filter: String?,
        query: String?,
    ): Result<Page<T>, Throwable> =
        withContext(dispatchers.IO) {
            // The cached full list answers first (fuzzy search); an empty or expired cache goes remote.
            localDataSource.fetch(filter, query).takeIf { it.isOk } ?: remoteFetch(filter, query)
        }

    companion object {
        private val log = logging()
        private val BACKGROUND_SYNC_TIME = 15.minutes
    }
}
