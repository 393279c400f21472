/*
 * Contract for a suspending, possibly paged item source that returns a Result.
 */
package com.dorritix.acs.common.domain.source

import com.github.michaelbull.result.Result
import com.dorritix.acs.common.domain.Page

interface DataSource<out T> {
    suspend fun fetch(query: String?, pageLink: String?): Result<Page<T>, Throwable>
}
