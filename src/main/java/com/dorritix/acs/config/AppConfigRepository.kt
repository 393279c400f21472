package com.dorritix.acs.config

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Base64
import com.dorritix.acs.R
import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.io.FilenameFilter
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

class AppConfigRepository(private val context: Context, val dispatchers: AppDispatchers) {

    /**
     * Stays null until the load finishes, and getConfig suspends until a non-null value arrives.
     */
    private val _config = MutableStateFlow<AppConfig?>(null)

    /** The loaded config; the defaults of [AppConfig] until the load finishes. */
    private val _appConfig = MutableStateFlow(AppConfig())
    val appConfig: StateFlow<AppConfig> = _appConfig.asStateFlow()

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
                // configuration for this app. With no provider (unknown authority), no bundle or
                // no config entry there is no configuration, so the defaults apply; a config that
                // is there but unreadable still fails.
                val contentProviderConfig = try {
                    contentResolver.call(URI, "GET", null, null)
                } catch (e: IllegalArgumentException) {
                    log.error(e) { "No config provider" }
                    null
                }
                val jsonString = contentProviderConfig?.getString("config")
                if (jsonString == null) {
                    log.w { "No config from the provider. Using defaults." }
                    AppConfig()
                } else configJson.decodeFromString<AppConfig>(jsonString).also {
                    log.i { "Loaded config: $it" }
                    _appConfig.value = it
                }
            }

        }
    }

    // waits until the config has been loaded
    suspend fun getConfig(): AppConfig = _config.filterNotNull().first()

    /** Whether a contact to call on unplug is configured, once the config has loaded. */
    val callOnUnplugFlow: Flow<Boolean> = _config.filterNotNull().map { it.whoToCallOnUnplug != null }

    /** Runs [block] on the config once it has loaded. */
    suspend fun <T> waitForData(block: AppConfig.() -> T): T = getConfig().block()

    /**
     * Writes the MSAL configuration (R.raw.auth_config with this config's client id, tenant and the
     * app's redirect URI) to the cache folder and returns the file.
     */
    suspend fun createMsalConfigFile(): File {
        // Base64 of the SHA-1 digest of the first signing certificate. If the lookup throws or finds no
        // signer, the fixed hash below is used.
        val signatureHash = runCatching {
            val signingInfo = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
            signingInfo?.apkContentsSigners?.firstOrNull()?.toByteArray()?.let { bytes ->
                Base64.encodeToString(MessageDigest.getInstance("SHA").digest(bytes), Base64.DEFAULT).trim()
            }
        }.onSuccess {
            AppConfigRepository.log.debug { "Signature hash: $it" }
        }.onFailure {
            AppConfigRepository.log.error(it) { "Failed to get app signature hash. Using unsigned MSAL config file." }
        }.getOrNull() ?: "fLx28Yk2CXzZc0AVM8usw3czodk="

        val config = getConfig()
        // The file name hashes tenant, application id, signature hash and raw config together. A
        // change to any of them yields a new name and a rebuild. Otherwise the cached file is
        // reused.
        val baseConfig = context.resources.openRawResource(R.raw.auth_config).bufferedReader().use { it.readText() }
        // The file name changes whenever any of the inputs change
        val file = File(
            context.cacheDir,
            "auth_config_${"${config.tenantId}${config.applicationId}$signatureHash$baseConfig".hashCode()}.json"
        )
        if (!file.exists()) {
            AppConfigRepository.log.debug { "Creating new MSAL config file: ${file.absolutePath}" }
            // Runs only when the target file is absent, so only older configs are removed. If
            // listFiles returns null, nothing is deleted.
            context.cacheDir.listFiles(FilenameFilter { _, name -> name.startsWith("auth_config_") })?.forEach { oldFile ->
                AppConfigRepository.log.debug { "Deleting old config file: ${oldFile.absolutePath}" }
                oldFile.delete()
            }

            val json = Json
            val root = json.decodeFromString(JsonElement.serializer(), baseConfig).jsonObject
            val map = root.toMutableMap()
            map["client_id"] = JsonPrimitive(config.applicationId)
            // The hash is URL-encoded because Base64 may contain '+', '/' and '='.
            map["redirect_uri"] = JsonPrimitive(
                "msauth://com.dorritix.acs/" + URLEncoder.encode(signatureHash, StandardCharsets.UTF_8.name())
            )
            // getValue throws if "authorities" is missing. Only the first authority gets the
            // tenant id, and its "audience" object must exist.
            val authorities = root.getValue("authorities").jsonArray.toMutableList()
            if (authorities.isNotEmpty()) {
                val authority = authorities[0].jsonObject.toMutableMap()
                val audience = authority.getValue("audience").jsonObject.toMutableMap()
                audience["tenant_id"] = JsonPrimitive(config.tenantId)
                authority["audience"] = JsonObject(audience)
                authorities[0] = JsonObject(authority)
            }
            map["authorities"] = JsonArray(authorities)

            file.createNewFile()
            file.writeText(json.encodeToString(JsonObject.serializer(), JsonObject(map)), Charsets.UTF_8)
            AppConfigRepository.log.debug { "New MSAL config file created: ${file.absolutePath}" }
        } else {
            AppConfigRepository.log.debug { "Using existing MSAL config file: ${file.absolutePath}" }
        }
        return file
    }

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
