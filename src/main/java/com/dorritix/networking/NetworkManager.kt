package com.dorritix.networking

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.provider.Settings

import com.diamondedge.logging.logging
import com.dorritix.acs.R

import io.ktor.client.HttpClient
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url

import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/** A URL whose answer shows that the internet is reachable. */
data class PingUrl(val url: String)

/**
 * Whether the device has a network, and whether that network reaches the internet: one of the
 * ping URLs must answer. The ping URLs are the global setting [PING_URLS_SETTING] (comma-separated)
 * when it is set, else the app's `common_ping_urls`.
 */
class NetworkManager(
    context: Context,
    val httpClient: HttpClient,
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    data class PingResult(val url: String, val responseTime: Duration)

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val allPingUrls: List<PingUrl> =
        (Settings.Global.getString(context.contentResolver, PING_URLS_SETTING)
            ?: context.getString(R.string.common_ping_urls))
            .split(',').map(String::trim).filter(String::isNotEmpty).map(::PingUrl)

    /** The last URL that answered, re-checked first next time. */
    val lastSuccessfulPing = MutableStateFlow<PingResult?>(null)

    /** The default network, or null while there is none. */
    private val defaultNetwork: Flow<Network?> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(network)
            }

            override fun onLost(network: Network) {
                trySend(null)
            }
        }
        trySend(connectivityManager.activeNetwork)
        connectivityManager.registerDefaultNetworkCallback(callback)
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }

    // NetworkManager: whether a network is available
    val isConnectedToNetwork: Flow<Boolean> = defaultNetwork.map { it != null }.distinctUntilChanged()

    /** False without a network; with one, whether a ping URL answers, checked again every so often. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val isConnectedToInternet: Flow<Boolean> = isConnectedToNetwork
        .flatMapLatest { connected ->
            if (!connected) {
                flowOf(false)
            } else {
                flow {
                    while (true) {
                        emit(isAnyUrlReachable(PING_TIMEOUT))
                        delay(RECHECK_INTERVAL)
                    }
                }
            }
        }
        .distinctUntilChanged()
        .flowOn(coroutineDispatcher)

    /** Times a GET of [url]; null when it fails or takes longer than [timeout]. */
    suspend fun getResponseTime(url: String, timeout: Duration): PingResult? =
        withTimeoutOrNull(timeout) {
            try {
                measureResponseTime(url)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                log.d { "Ping of $url failed: $e" }
                null
            }
        }

    // Ping
    private suspend fun measureResponseTime(cleanUrl: String): PingResult {
        // The monotonic mark is not affected by wall-clock changes. The measured time covers the whole
        // request, and an exception from execute propagates before anything is logged.
        val startTime = TimeSource.Monotonic.markNow()

        httpClient
            .prepareGet {
                url(cleanUrl)
            }
            .execute()

        val responseTime = startTime.elapsedNow()
        log.d { "Successfully pinged $cleanUrl in $responseTime" }

        return PingResult(cleanUrl, responseTime)
    }

    private suspend fun pingUrlResponseTime(url: PingUrl, timeout: Duration) {
        val result = getResponseTime(url.url, timeout)
        // A null result leaves the previous successful ping in place rather than clearing it.
        if (result != null) {
            lastSuccessfulPing.value = result
        }
    }

    /** Checks whether any ping URL answers within the timeout. */
    suspend fun isAnyUrlReachable(timeout: Duration): Boolean = coroutineScope {
        // This one flow is both the cache that is read and the result that is written. The
        // return value is taken from it after either branch runs.
        val pingResult = lastSuccessfulPing.value
        if (pingResult != null) {
            // Re-check the URL that answered last time
            // The last answering URL is probed first. Its result replaces the
            // cached value.
            lastSuccessfulPing.value = getResponseTime(pingResult.url, timeout)
        }
        if (lastSuccessfulPing.value == null) {
            // One probe job per URL runs in the caller's scope.
            val jobs = allPingUrls.map { url -> launch { pingUrlResponseTime(url, timeout) } }
            // Waits at most timeout, and a timeout is not treated as an error.
            withTimeoutOrNull(timeout) { lastSuccessfulPing.first { it != null } }
            // Probes still running are cancelled whether the wait finished or
            // timed out, so none outlives this call.
            jobs.forEach { it.cancel() }
        }
        // Logs only when both paths leave the flow empty. The result is still returned as
        // false.
        if (lastSuccessfulPing.value == null) {
            log.w { "None of the ping URLs are reachable" }
        }
        // Returns true exactly when a ping result is cached after the check.
        lastSuccessfulPing.value != null
    }

    companion object {
        val log = logging()

        /** Global setting naming the ping URLs, comma-separated. */
        const val PING_URLS_SETTING = "com.dorritix.networking.ping_urls"

        private val PING_TIMEOUT = 5.seconds
        private val RECHECK_INTERVAL = 30.seconds
    }
}
