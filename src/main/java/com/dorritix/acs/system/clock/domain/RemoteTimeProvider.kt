/*
 * Contract for reading the current time from a remote source, reported as a Result.
 */
package com.dorritix.acs.system.clock.domain

interface RemoteTimeProvider {
    suspend fun getCurrentTimeMillis(): Result<Long>
}
