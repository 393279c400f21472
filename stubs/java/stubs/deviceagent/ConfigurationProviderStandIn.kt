// Stand-in for the device agent's configuration provider
// (content://com.dorritix.deviceagent.provider.ConfigurationProvider/<package>/config, method GET):
// answers a Bundle whose "config" string is the app's AppConfig JSON, with every URL pointing at
// the stand-in server (stubs/server/StandInServer.kt).
package stubs.deviceagent

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ConfigurationProviderStandIn : ContentProvider() {

    override fun onCreate() = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "GET") return null
        return Bundle().apply { putString("config", configJson(serverUrl, tenantId)) }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "com.dorritix.deviceagent.provider.ConfigurationProvider"

        /** Where the stand-in server listens, and the seed's tenant; set before the provider is registered. */
        @Volatile var serverUrl: String = "http://127.0.0.1:8765"
        @Volatile var tenantId: String = "organizations"

        /** Further settings the device's admin gave the app (e.g. `whitelistedGroupIds`), as JSON values. */
        @Volatile var settings: Map<String, JsonElement> = emptyMap()

        fun configJson(serverUrl: String, tenantId: String): String = buildJsonObject {
            put("graphUrl", "$serverUrl/v1.0")
            put("tenantId", tenantId)
            put("addonBackendUrl", serverUrl)
            put("communicationTokenFetchUrl", "$serverUrl/api/communicationToken")
            settings.forEach { (key, value) -> put(key, value) }
        }.toString()
    }
}
