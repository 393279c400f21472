package com.dorritix.acs.contacts.data.mappers

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.common.domain.source.RemoteDataSource

/**
 * Adapts a remote source to a DataSource by transforming each item. totalItemsCount is copied
 * unchanged, and errors pass through untouched.
 */
fun <T, R> RemoteDataSource<T>.mapResults(transform: (T) -> R): DataSource<R> =
    object : DataSource<R> {
        override suspend fun fetch(query: String?, extra: String?): Result<Page<R>, Exception> =
            this@mapResults.fetch(query, extra)
                .map { page ->
                    Page(
                        totalItemsCount = page.totalItemsCount,
                        items = page.items.map(transform),
                    )
                }
    }
