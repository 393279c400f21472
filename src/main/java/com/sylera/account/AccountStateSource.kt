package com.sylera.account

import com.sylera.account.model.AccountState

import kotlinx.coroutines.flow.StateFlow

/**
 * Source of the device's account state.
 */
interface AccountStateSource {
    val state: StateFlow<AccountState>
}
