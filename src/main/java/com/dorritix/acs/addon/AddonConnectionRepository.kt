/*
 * Keeps at most one add-on websocket connection and publishes it through activeConnection. Two
 * collectors started in init drive it. One connects whenever the held connection is null. The
 * other watches the held connection's open state and disposes it once it reports closed, which
 * sets the flow to null and so triggers a reconnect. The mutex serialises connect and dispose, so
 * creating and tearing down a connection never interleave.
 */
package com.dorritix.acs.addon

import com.diamondedge.logging.logging
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.coroutines.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.bearerAuth
import io.ktor.websocket.WebSocketSession
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AddonConnectionRepository(
    internal val addonJwtRepository: AddonJwtRepository,
    private val appDispatchers: AppDispatchers,
    private val authConfigRepository: DefaultAuthConfigRepository
) {

    private val scope = CoroutineScope(appDispatchers.IO)
    private val mutex = Mutex()

    private val client = HttpClient {
        install(WebSockets)
    }

    internal val _addonConnection = MutableStateFlow(null as AddonConnection?)

    private var webSocketUrl: String? = null

    val activeConnection = _addonConnection.asStateFlow()

    init {
        scope.launch {
            // The flow starts as null, so the first emission (false) makes the initial connection,
            // and each later change to null causes a reconnect.
            _addonConnection.map { it != null }.collect { isConnected ->
                if (isConnected || !isActive) return@collect

                log.debug { "Connection is closed, initializing a new one" }
                dispose()

                withContext(appDispatchers.IO) {
                    connect()
                }
            }
        }
        scope.launch { observeAddonConnection() }
    }

    private suspend fun connect() {
        mutex.withLock {
            var websocketSession: WebSocketSession? = null
            // Retry until a websocket session is established
            while (websocketSession == null) {
                try {
                    // A token is fetched on every attempt, so a failure to get one is retried just
                    // like a failed handshake.
                    val jwt = addonJwtRepository.getOrCreateJwt()

                    val url = getWebSocketUrl()
                    websocketSession = client.webSocketSession(url) {
                        bearerAuth(jwt)
                    }
                } catch (e: Exception) {
                    // Throws cancellation once the repository scope is cancelled, ending the loop
                    // instead of retrying. Otherwise the next attempt starts after one second.
                    scope.coroutineContext.ensureActive()
                    log.w(e) { "Failed to create websocket session" }
                    delay(1.seconds)
                }
            }

            // Published while the lock is still held, so a concurrent dispose waits and then finds
            // and closes this connection.
            _addonConnection.value = AddonConnection(
                websocketSession,
                scope
            )
            log.debug { "Websocket created" }
        }
    }

    private suspend fun getWebSocketUrl(): String {
        // The URL is built once and cached, so later calls skip the config lookup.
        if (webSocketUrl != null) return webSocketUrl!!
        val baseUrl = authConfigRepository.getAddonBackendUrl().replace("^http".toRegex(), "ws")
        val url = "$baseUrl/api/provisioned/subscribe"
        return url.apply { webSocketUrl = this }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun observeAddonConnection() {
        // Follows the current connection's isOpen flow, or a single null when there is none. Only
        // changes of state reach onConnectionStateChanged.
        _addonConnection
            .flatMapLatest { connection -> connection?.isOpen ?: flowOf(null) }
            .distinctUntilChanged()
            .collectLatest { state -> onConnectionStateChanged(state) }
    }

    /** A connection that is no longer open is disposed, and so replaced by a new one. */
    private suspend fun onConnectionStateChanged(isOpen: Boolean?) {
        if (isOpen == false) dispose()
    }

    suspend fun dispose() {
        // Setting the flow to null below makes observeAddonConnection's collectLatest cancel the
        // block that may be running this very dispose. NonCancellable lets the close still
        // complete.
        withContext(NonCancellable) {
            log.debug { "Disposing the current websocket connection" }
            mutex.withLock {
                // Swaps in null atomically and returns the previous connection, so each connection
                // is closed once; null means there is nothing to close.
                val oldValue = _addonConnection.getAndUpdate { null }
                oldValue?.close()
            }
        }
    }

    companion object {
        internal val log = logging()
    }
}
