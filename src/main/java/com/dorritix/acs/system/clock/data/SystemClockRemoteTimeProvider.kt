/*
 * Supplies the device's own clock as the remote time and never returns a failure, so a skew check
 * built on it finds almost no skew and always succeeds.
 */
package com.dorritix.acs.system.clock.data

import com.diamondedge.logging.logging
import com.dorritix.acs.system.clock.domain.RemoteTimeProvider
import com.dorritix.coroutines.AppDispatchers
import kotlin.Result
import kotlinx.coroutines.withContext

class SystemClockRemoteTimeProvider(
    private val dispatchers: AppDispatchers,
) : RemoteTimeProvider {

    override suspend fun getCurrentTimeMillis(): Result<Long> = withContext(dispatchers.IO) {
        Result.success(System.currentTimeMillis())
    }

    companion object {
        private val log = logging("SystemClockRemoteTimeProvider")
    }
}
