// Stands in for the WearHF speech service, another app on the device: it keeps the global voice
// commands that apps add (each with the action it wants broadcast back) and their help entries,
// and hears what a person says.
package stubs.wearhf

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.ConcurrentHashMap

class WearHfSpeechStandIn(private val context: Context) {
    /** Spoken phrase -> the action broadcast when it is heard. */
    val globalCommands = ConcurrentHashMap<String, String>()
    @Volatile var helpCommands: List<String> = emptyList()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val commands = intent.getStringArrayListExtra("$EXTRA.COMMANDS").orEmpty()
            when (intent.action) {
                "$ACTION.ADD_GLOBAL_COMMANDS" -> {
                    val returnAction = intent.getStringExtra("$EXTRA.RETURN_INTENT") ?: return
                    commands.forEach { globalCommands[it] = returnAction }
                }
                "$ACTION.REMOVE_GLOBAL_COMMANDS" -> commands.forEach { globalCommands.remove(it) }
                "$ACTION.UPDATE_HELP_COMMANDS" -> helpCommands = intent.getStringArrayListExtra("$EXTRA.HELP_COMMANDS").orEmpty()
            }
        }
    }

    fun start() = apply {
        val filter = IntentFilter().apply {
            listOf("ADD_GLOBAL_COMMANDS", "REMOVE_GLOBAL_COMMANDS", "UPDATE_HELP_COMMANDS").forEach { addAction("$ACTION.$it") }
        }
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
    }

    fun stop() = context.unregisterReceiver(receiver)

    /**
     * A person says [phrase]: a global command that matches it (ignoring case) sends back its
     * action, with the phrase in its `command` extra; anything else goes to the app in front as a speech event. True for a global command.
     */
    fun hear(phrase: String): Boolean {
        val action = globalCommands.entries.firstOrNull { it.key.equals(phrase.trim(), ignoreCase = true) }?.value
        if (action == null) {
            context.sendBroadcast(Intent("$ACTION.SPEECH_EVENT").putExtra("command", phrase))
            return false
        }
        context.sendBroadcast(Intent(action).putExtra("command", phrase))
        return true
    }

    companion object {
        const val ACTION = "com.dorritix.wearhf.intent.action"
        const val EXTRA = "com.dorritix.wearhf.intent.extra"
    }
}
