package com.dorritix.acs.common.domain.source

import com.dorritix.acs.common.NotFound
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
import com.github.michaelbull.result.getError
import com.github.michaelbull.result.get
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDataSourceTest {
    private val source = object : LocalDataSource<String>({ it }, FuzzySearchFactoryImpl(), AppDispatchers()) {}

    @Test
    fun fuzzySearchRanksBestFirstAndCutsDissimilarNames() = runBlocking {
        assertTrue(source.fetch(null, null).getError() is NotFound)

        source.store(listOf("Sarah Smith", "Bob Smyth", "Alice Jones", "Smith"))
        val page = source.fetch("smith", null).get()!!

        assertEquals(listOf("Sarah Smith", "Smith", "Bob Smyth"), page.items)
        // The total stays the size of the whole cache.
        assertEquals(4, page.totalItemsCount)
        assertEquals(4, source.fetch(" ", null).get()!!.items.size)
    }
}
