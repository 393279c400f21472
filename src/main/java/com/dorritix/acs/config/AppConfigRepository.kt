package com.dorritix.acs.config

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class AppConfigRepository(private val context: Context, private val dispatchers: AppDispatchers) {

    /**
     * Stays null until the load finishes, and getConfig suspends until a non-null value arrives.
     */
    private val _config = MutableStateFlow<AppConfig?>(null)

    init {
        // build the content URI to the content provider
        val URI = Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.dorritix.deviceagent.provider.ConfigurationProvider")
            .path(context.packageName)          // add the app's package
            .appendPath("config")               // the key for all of the properties
            .build()

        // The provider call and JSON parse run on the IO dispatcher, so constructing the
        // repository does not block.
        CoroutineScope(dispatchers.IO).launch {
            _config.update {
                val contentResolver: ContentResolver = context.contentResolver
                // The path carries this app's package name, so the provider returns the
                // configuration for this app.
                val contentProviderConfig = contentResolver.call(URI, "GET", null, null)

                val jsonString = contentProviderConfig!!.getString("config")
                configJson.decodeFromString<AppConfig>(jsonString!!).also {
                    log.i { "Loaded config: $it" }
                }
            }

        }
    }

    // waits until the config has been loaded
    suspend fun getConfig(): AppConfig = _config.filterNotNull().first()

    companion object {

        val log: KmLog = logging()

        /**
         * Singleton instance of the JSON serializer/deserializer
         */
        private val configJson = Json {
            // Lenient parsing accepts relaxed JSON such as unquoted keys and string values.
            isLenient = true
        }

    }
}
