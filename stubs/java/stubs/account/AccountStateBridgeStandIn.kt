// Stand-in for the account service's bound bridge (package com.sylera.account.service, action
// com.sylera.account.bridge.action.BIND_ACCOUNT_STATE): answers the IAccountStateBridge binder
// protocol (1 = getStateJson, 2 = registerListener) and pushes the account state JSON to each
// listener (IAccountStateListener, 1 = onAccountStateChanged). It reports a device without a paid
// plan: plan "core", no feature keys, no entitlements.
package stubs.account

import android.os.Binder
import android.os.IBinder
import android.os.Parcel

class AccountStateBridgeStandIn : Binder() {

    private val listeners = mutableListOf<IBinder>()

    /** The state JSON pushed to listeners; setting it pushes it to every registered listener. */
    var stateJson: String = unpaidState()
        set(value) {
            field = value
            synchronized(listeners) { listeners.toList() }.forEach { push(it, value) }
        }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        when (code) {
            GET_STATE_JSON -> {
                data.enforceInterface(DESCRIPTOR)
                reply?.writeNoException()
                reply?.writeString(stateJson)
            }
            REGISTER_LISTENER -> {
                data.enforceInterface(DESCRIPTOR)
                val listener = data.readStrongBinder()
                reply?.writeNoException()
                if (listener != null) {
                    synchronized(listeners) { listeners += listener }
                    push(listener, stateJson)
                }
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        return true
    }

    private fun push(listener: IBinder, json: String) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(LISTENER_DESCRIPTOR)
            data.writeString(json)
            listener.transact(ON_ACCOUNT_STATE_CHANGED, data, reply, 0)
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    companion object {
        const val ACTION_BIND = "com.sylera.account.bridge.action.BIND_ACCOUNT_STATE"
        const val SERVICE_PACKAGE = "com.sylera.account.service"
        const val DESCRIPTOR = "com.sylera.account.bridge.IAccountStateBridge"
        const val LISTENER_DESCRIPTOR = "com.sylera.account.bridge.IAccountStateListener"
        const val GET_STATE_JSON = IBinder.FIRST_CALL_TRANSACTION
        const val REGISTER_LISTENER = IBinder.FIRST_CALL_TRANSACTION + 1
        const val ON_ACCOUNT_STATE_CHANGED = IBinder.FIRST_CALL_TRANSACTION

        fun unpaidState(): String {
            val validUntil = System.currentTimeMillis() / 1000 + 30 * 24 * 3600
            return """{"account":{"device":{"id":"standin-device-0001","name":"Stand-in headset"},""" +
                """"featureKeys":[],"validUntilEpochSeconds":$validUntil,"plan":"core"}}"""
        }
    }
}
