/*
 * Exposes, as state flows, the device code and the connect request codes received from whichever
 * add-on connection is currently active. start() must be called and runs until its coroutine is
 * cancelled. On each new non-null connection it restarts collection, so only the latest connection
 * feeds both flows.
 */
package com.dorritix.acs.addon

import com.diamondedge.logging.logging
import com.dorritix.acs.addon.model.AddonRequest.ConnectCode
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.common.Async
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AddonCodesRepository(
    private val addonConnectionRepository: AddonConnectionRepository,
    private val appConfigRepository: AppConfigRepository,
    dispatchers: AppDispatchers
) {

    internal val scope = CoroutineScope(dispatchers.IO)

    /**
     * Stays Uninitialized until the first non-null code arrives, and each later code, from the
     * same or a newer connection, replaces it.
     */
    internal val _deviceCode = MutableStateFlow<Async<String>>(Uninitialized)
    val deviceCode = _deviceCode.asStateFlow()

    internal val _connectRequestCodes = MutableStateFlow(emptySet<ConnectCode>())
    val connectRequestCodes = _connectRequestCodes.asStateFlow()

    private fun onDeviceCode(deviceCode: String) {
        log.info { "New addon code $deviceCode" }
        _deviceCode.value = Success(deviceCode)
    }

    private fun onConnectRequestCode(code: ConnectCode) {
        log.info { "Incoming connect request code $code" }
        // Set union: a code equal to one already held leaves the set unchanged. Codes are never
        // removed here, so those from earlier connections remain.
        _connectRequestCodes.update { codes ->
            codes + code
        }
    }

    /**
     * Follows the active add-on connection: its device code and the connect requests it receives.
     */
    suspend fun start() {
        addonConnectionRepository.activeConnection.filterNotNull().collectLatest { connection ->
            coroutineScope {
                launch { connection.code.filterNotNull().collect { onDeviceCode(it) } }
                connection.connectCode.collect { onConnectRequestCode(it) }
            }
        }
    }

    companion object {
        internal val log = logging()
    }
}
