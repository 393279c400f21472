// Stand-in for the account service's environment provider
// (content://com.sylera.account.service.environment/config): one environment, whose
// SUBSCRIPTION_MANAGER_URL is the stand-in server (stubs/server/StandInServer.kt).
package stubs.account

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle

/**
 * Answers only a query whose last path segment is config, with one key/value row and the
 * environment id in the cursor extras; writes change nothing.
 */
class EnvironmentProviderStandIn : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        if (uri.lastPathSegment != "config") return null
        return MatrixCursor(arrayOf("key", "value")).apply {
            addRow(arrayOf("SUBSCRIPTION_MANAGER_URL", serverUrl))
            extras = Bundle().apply { putString("environment_id", ENVIRONMENT_ID) }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "com.sylera.account.service.environment"
        const val ENVIRONMENT_ID = "production"

        /** Where the stand-in server listens; set before the provider is registered. */
        @Volatile var serverUrl: String = "http://127.0.0.1:8765"
    }
}
