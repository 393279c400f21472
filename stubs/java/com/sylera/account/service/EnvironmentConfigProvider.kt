/*
 * Stand-in for the account service app's environment provider
 * (content://com.sylera.account.service.environment/config): one row per config key, and the
 * active environment's id in the cursor extras. Whoever starts the app here puts the config in
 * [config] (e.g. SUBSCRIPTION_MANAGER_URL pointing at the stand-in server on this machine) and
 * registers the provider with Robolectric for the authority.
 */
package com.sylera.account.service

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle

class EnvironmentConfigProvider : ContentProvider() {
    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf("key", "value")).apply {
            config.forEach { (key, value) -> addRow(arrayOf(key, value)) }
            extras = Bundle().apply { putString("environment_id", environmentId) }
        }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        const val AUTHORITY = "com.sylera.account.service.environment"

        @Volatile
        var environmentId: String = "production"

        /** The key/value rows served for the active environment. */
        val config: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
    }
}
