/*
 * Loads the MSAL application on the IO dispatcher through MsalAccountApp.execute, with a block
 * that ignores the app and resumes at once with Ok(Unit).
 */
package com.dorritix.acs.auth.domain

import com.github.michaelbull.result.Ok
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

internal class LoadMsalAppUseCase(
    private val msalAccountApp: MsalAccountApp,
    private val dispatchers: AppDispatchers,
) {
    suspend fun execute() = withContext(dispatchers.IO) {
        msalAccountApp.execute { _, continuation -> continuation.resume(Ok(Unit)) }
    }
}
