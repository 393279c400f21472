/*
 * Fetches the current time over HTTP with Ktor and converts the RFC 1123 date in the response body
 * into epoch milliseconds. The URL is read from the global setting on every call, so a changed
 * setting takes effect on the next request without recreating the provider. Any error from the
 * request or from parsing becomes a failed Result and is logged. Coroutine cancellation is
 * rethrown instead.
 */
package com.dorritix.acs.system.clock.data

import android.content.Context
import android.provider.Settings
import com.diamondedge.logging.logging
import com.dorritix.acs.system.clock.domain.RemoteTimeProvider
import com.dorritix.coroutines.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import kotlin.Result
import kotlinx.coroutines.withContext

/**
 * Reads the time from [DEFAULT_TIME_URL], or from the URL of the global setting
 * [TIME_URL_SETTING] when it is set.
 */
class HttpRemoteTimeProvider(
    private val dispatchers: AppDispatchers,
    private val client: HttpClient,
    private val context: Context,
) : RemoteTimeProvider {

    override suspend fun getCurrentTimeMillis(): Result<Long> = withContext(dispatchers.IO) {
        val timeUrl = Settings.Global.getString(context.contentResolver, TIME_URL_SETTING) ?: DEFAULT_TIME_URL
        val result = try {
            val statement = client.prepareRequest {
                url(timeUrl)
                method = HttpMethod.Get
            }

            val response = statement.execute()
            // Surrounding whitespace, such as a trailing newline, is removed because the RFC 1123
            // parser rejects extra characters.
            val responseStr = response.bodyAsText().trim()
            // Parse the HTTP date format, e.g., "Mon, 24 Apr 2023 14:20:50 GMT"
            Result.success(Instant.from(DateTimeFormatter.RFC_1123_DATE_TIME.parse(responseStr)).toEpochMilli())
        } catch (e: CancellationException) {
            // Rethrowing stops cancellation of the caller's coroutine from being reported as an
            // ordinary fetch failure.
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        result.onFailure { e ->
            log.e(e) { "Could not get current network from $timeUrl" }
        }
    }

    companion object {
        private val log = logging("HttpRemoteTimeProvider")

        /** Global setting naming the URL that answers the current time (RFC 1123). */
        const val TIME_URL_SETTING = "com.dorritix.acs.clock.time_url"
        const val DEFAULT_TIME_URL = "https://postman-echo.com/time/now"
    }
}
