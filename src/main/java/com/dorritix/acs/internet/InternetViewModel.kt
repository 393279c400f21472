/*
 * Feeds the network manager's connectivity flow into this view model's InternetState. Collection
 * starts in viewModelScope when the view model is built, so it stops when the view model is
 * cleared.
 */
package com.dorritix.acs.internet

import androidx.lifecycle.viewModelScope
import com.dorritix.networking.NetworkManager
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Follows whether the device has a network.
 * @param internetState the state until the network manager reports.
 */
class InternetViewModel(
    private val networkManager: NetworkManager,
    internetState: InternetState,
) : BaseViewModel<InternetState>(internetState) {

    init {
        viewModelScope.launch { observeNetwork() }
    }

    private suspend fun observeNetwork() {
        networkManager.isConnectedToNetwork.collectLatest { isConnected ->
            onNetworkStateChanged(isConnected)
        }
    }

    fun onNetworkStateChanged(isConnected: Boolean) {
        // Copies the current first field and writes the reported value into the second, so a
        // connectivity report never changes the first field.
        _state.update { InternetState(it.isConnectedToInternet, isConnected) }
    }
}
