package com.dorritix.acs.addon

import com.diamondedge.logging.logging
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.CoroutineScope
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
    private val addonJwtRepository: AddonJwtRepository,
    private val appDispatchers: AppDispatchers,
    private val authConfigRepository: DefaultAuthConfigRepository
) {

    private val scope = CoroutineScope(appDispatchers.IO)
    private val mutex = Mutex()

    private val _addonConnection = MutableStateFlow(null as AddonConnection?)

    private var webSocketUrl: String? = null

    val activeConnection = _addonConnection.asStateFlow()

    init {
        // Whenever the connection becomes null, a new one is created, so dispose() also triggers a
        // reconnect.
        scope.launch {
            _addonConnection.map { it != null }.collect { isConnected ->
                if (isConnected || !isActive) return@collect

                log.debug { "Connection is closed, initializing a new one" }
                // Clears and closes any leftover connection before a new one is built.
                dispose()

                withContext(appDispatchers.IO) {
                    _addonConnection.value = AddonConnection(getWebSocketUrl(), addonJwtRepository)
                }
            }
        }
    }

    private suspend fun getWebSocketUrl(): String {
        // The URL is built once and reused for every reconnect.
        if (webSocketUrl != null) return webSocketUrl!!
        val baseUrl = authConfigRepository.getAddonBackendUrl().replace("^http".toRegex(), "ws")
        val url = "$baseUrl/api/provisioned/subscribe"
        return url.apply { webSocketUrl = this }
    }

    suspend fun dispose() {
        // Cleanup runs even if the caller is cancelled, so the old socket is still closed.
        withContext(NonCancellable) {
            log.debug { "Disposing the current websocket connection" }
            mutex.withLock {
                // The swap to null happens under the mutex, so each old connection is closed once.
                val oldValue = _addonConnection.getAndUpdate { null }
                oldValue?.close()
            }
        }
    }

    companion object {
        private val log = logging()
    }
}
