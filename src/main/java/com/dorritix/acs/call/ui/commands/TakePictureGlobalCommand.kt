package com.dorritix.acs.call.ui.commands

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.common.registerReceiver

/**
 * Handles the take picture voice command and its help entry while the screen registers for it.
 */
class TakePictureGlobalCommand(val context: Context) {

    var onTakePicture: (() -> Unit)? = null

    // The WearHF service broadcasts the command's return action when the command is spoken.
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onTakePicture?.invoke()
        }
    }
    var isRegistered = false

    /**
     * False, or a missing callback, unregisters. True registers once, guarded by isRegistered, so a
     * callback that changes while registered is not picked up here.
     */
    fun setEnabled(enabled: Boolean, onTakePicture: (() -> Unit)?) {
        if (enabled && onTakePicture != null) {
            val context = context
            if (!isRegistered) {
                this.onTakePicture = onTakePicture
                // Set before the broadcasts, so repeated true values never register the
                // receiver or commands twice.
                isRegistered = true
                log.d { "Registering take picture global command" }
                context.registerReceiver(
                    receiver,
                    IntentFilter("com.dorritix.acs.intent.action.TAKE_PICTURE_GLOBAL"),
                    true
                )
                // The same localized title is used for both the voice command and the help
                // list.
                val title = context.getString(R.string.take_picture)
                // Register the voice command and have it broadcast our action
                val addIntent = Intent("com.dorritix.wearhf.intent.action.ADD_GLOBAL_COMMANDS")
                addIntent.putStringArrayListExtra(
                    "com.dorritix.wearhf.intent.extra.COMMANDS",
                    arrayListOf(title)
                )
                // This return action matches the filter registered above, so speaking the
                // command reaches receiver.
                addIntent.putExtra(
                    "com.dorritix.wearhf.intent.extra.RETURN_INTENT",
                    "com.dorritix.acs.intent.action.TAKE_PICTURE_GLOBAL"
                )
                context.sendBroadcast(addIntent)
                val helpIntent = Intent("com.dorritix.wearhf.intent.action.UPDATE_HELP_COMMANDS")
                helpIntent.putStringArrayListExtra(
                    "com.dorritix.wearhf.intent.extra.HELP_COMMANDS",
                    arrayListOf(title)
                )
                context.sendBroadcast(helpIntent)
            }
        } else {
            unregister()
        }
    }

    /**
     * Safe to call repeatedly. Only the first call after registering touches the receiver.
     */
    fun unregister() {
        val context = context
        if (isRegistered) {
            // The flag is cleared first so a second call skips unregisterReceiver, which throws
            // for a receiver that is not registered.
            isRegistered = false
            // Drops the callback so no picture request can arrive after unregistering.
            onTakePicture = null
            log.d { "Unregistering take picture global command" }

            context.unregisterReceiver(receiver)
        }

        // The global voice command and its help entry are removed even when no receiver was registered.
        val removeIntent = Intent("com.dorritix.wearhf.intent.action.REMOVE_GLOBAL_COMMANDS")
        removeIntent.putStringArrayListExtra("com.dorritix.wearhf.intent.extra.COMMANDS", arrayListOf(context.getString(R.string.take_picture)))
        context.sendBroadcast(removeIntent)
        val helpIntent = Intent("com.dorritix.wearhf.intent.action.UPDATE_HELP_COMMANDS")
        // An empty list replaces the current help entries.
        helpIntent.putStringArrayListExtra("com.dorritix.wearhf.intent.extra.HELP_COMMANDS", ArrayList())
        context.sendBroadcast(helpIntent)
    }

    companion object {
        val log = logging()
    }
}
