// Stand-in for the Commander app's overlay service
// (com.sylera.commander/.components.overlay.CallPrivacyIndicatorService): a Messenger that takes
// message 1 with the bundle keys is_microphone_on and is_sharing_screen and keeps the indicator it
// would draw, or null while no client is bound.
package stubs.commander

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

class CallPrivacyIndicatorStandIn {
    /** The indicator shown: microphone on and screen sharing, or null when hidden. */
    @Volatile var shown: Pair<Boolean, Boolean>? = null

    val binder: IBinder = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) shown = msg.data.getBoolean("is_microphone_on") to msg.data.getBoolean("is_sharing_screen")
        }
    }).binder

    companion object {
        const val PACKAGE = "com.sylera.commander"
        const val SERVICE = "com.sylera.commander.components.overlay.CallPrivacyIndicatorService"
    }
}
