/*
 * Stand-in for the device's account service app (com.sylera.account.service): the bound service
 * behind action com.sylera.account.bridge.action.BIND_ACCOUNT_STATE. It answers with a device-only
 * account on the Core plan, with no features and no entitlements (unpaid), and pushes that state
 * to each listener as it registers. Register it with Robolectric for the bind intent.
 */
package com.sylera.account.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.sylera.account.bridge.IAccountStateBridge
import com.sylera.account.bridge.IAccountStateListener

class AccountBridgeService : Service() {
    private val binder = object : IAccountStateBridge.Stub() {
        override fun getStateJson(): String = unpaidStateJson

        override fun registerListener(listener: IAccountStateListener) {
            listener.onAccountStateChanged(unpaidStateJson)
        }
    }

    override fun onBind(intent: Intent): IBinder = binder

    companion object {
        /** The account the service reports: this device, unpaid. */
        val unpaidStateJson: String
            get() = """{"account":{"device":{"id":"device-1","name":"Head-worn device"},""" +
                """"featureKeys":[],"validUntilEpochSeconds":${System.currentTimeMillis() / 1000 + 86_400},"plan":"core"}}"""
    }
}
