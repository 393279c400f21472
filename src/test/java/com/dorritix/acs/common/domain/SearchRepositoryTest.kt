/*
 * Shows how SearchRepository splits its work between a remote source and a local fuzzy-searching
 * cache. A fetch without a query goes remote and fills the cache. A fetch with a query is answered
 * from the cache, ranked by similarity, with the total kept at the cached list's size. The remote
 * stub records every query it receives, so the test can show the search never reached it.
 */
package com.dorritix.acs.common.domain

import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.common.domain.source.LocalDataSource
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchRepositoryTest {
    private val names = listOf("Sarah Smith", "Bob Smyth", "Alice Jones", "Smith")
    private val remoteQueries = mutableListOf<String?>()
    private val remote = object : DataSource<String> {
        override suspend fun fetch(query: String?, pageLink: String?): Result<Page<String>, Throwable> {
            remoteQueries += query
            return Ok(Page(names.size, names))
        }
    }
    /**
     * The identity key function makes each string its own search text.
     */
    private val local = object : LocalDataSource<String>({ it }, FuzzySearchFactoryImpl(), AppDispatchers()) {}
    private val repository = object : SearchRepository<String>(remote, local, AppDispatchers()) {}

    @Test
    fun searchRanksTheCachedListBestFirstAndCutsDissimilarNames() = runBlocking {
        // Before any remote fetch the cache is empty and answers NotFound.
        assertTrue(local.fetch(null, null).getError() is NotFound)
        assertEquals(names, repository.fetch(null, null).get()!!.items)

        val page = repository.fetch("smith", null).get()!!
        // Names containing the query rank ahead of the near spelling, and the name unlike the
        // query is dropped.
        assertEquals(listOf("Sarah Smith", "Smith", "Bob Smyth"), page.items)
        // The total stays the size of the whole cache, and the search never went remote.
        assertEquals(4, page.totalItemsCount)
        assertEquals(listOf<String?>(null), remoteQueries)
    }
}
