package com.dorritix.acs.addon

import com.diamondedge.logging.logging
import com.dorritix.acs.addon.model.AddonRequest.ConnectCode
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.common.Async
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AddonCodesRepository(
    private val addonConnectionRepository: AddonConnectionRepository,
    private val appConfigRepository: AppConfigRepository,
    dispatchers: AppDispatchers
) {

    private val scope = CoroutineScope(dispatchers.IO)

    /**
     * Stays Uninitialized until the first code arrives; each later code replaces the previous one.
     */
    private val _deviceCode = MutableStateFlow<Async<String>>(Uninitialized)
    val deviceCode = _deviceCode.asStateFlow()

    private val _connectRequestCodes = MutableStateFlow(emptySet<ConnectCode>())
    val connectRequestCodes = _connectRequestCodes.asStateFlow()

    private fun onDeviceCode(deviceCode: String) {
        log.info { "New addon code $deviceCode" }
        _deviceCode.value = Success(deviceCode)
    }

    private fun onConnectRequestCode(code: ConnectCode) {
        log.info { "Incoming connect request code $code" }
        // update retries its read-modify-write, so concurrent calls keep every code; being a set,
        // a repeated code is stored only once.
        _connectRequestCodes.update { codes ->
            codes + code
        }
    }

    companion object {
        private val log = logging()
    }
}
