package com.dorritix.acs.common.domain.source

import com.github.michaelbull.result.Result
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.common.domain.Page

internal interface DataSource {
    /**
     * Either argument may be null; failures are returned as Err.
     */
    suspend fun fetch(query: String?, pageLink: String?): Result<Page<*>, MsTeamsError>
}
