// Stand-in for the device's system contacts provider (authority com.android.contacts): keeps raw
// contacts and their data rows in memory. Inserts into raw_contacts and data, deletes raw contacts
// by account type (with their data), and queries data rows by MIME type.
package stubs.device

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts

class ContactsProviderStandIn : ContentProvider() {
    private val rawContacts = LinkedHashMap<Long, ContentValues>()
    private val data = ArrayList<ContentValues>()
    private var nextId = 1L

    override fun onCreate() = true

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val row = ContentValues(values ?: ContentValues())
        return when (uri.pathSegments.firstOrNull()) {
            "raw_contacts" -> ContentUris.withAppendedId(RawContacts.CONTENT_URI, nextId++.also { rawContacts[it] = row })
            "data" -> ContentUris.withAppendedId(Data.CONTENT_URI, nextId++.also { data += row })
            else -> null
        }
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (uri.pathSegments.firstOrNull() != "raw_contacts" || selection != "${RawContacts.ACCOUNT_TYPE} = ?") return 0
        val ids = rawContacts.filterValues { it.getAsString(RawContacts.ACCOUNT_TYPE) == selectionArgs?.get(0) }.keys
        ids.forEach { rawContacts.remove(it) }
        data.removeAll { it.getAsLong(Data.RAW_CONTACT_ID) in ids }
        return ids.size
    }

    /** Data rows: [Data.RAW_CONTACT_ID], [Data.MIMETYPE], [Data.DATA1], optionally of one MIME type (`mimetype = ?`). */
    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        if (uri.pathSegments.firstOrNull() != "data") return null
        val columns = arrayOf(Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1)
        return MatrixCursor(columns).apply {
            data.filter { selection == null || it.getAsString(Data.MIMETYPE) == selectionArgs?.get(0) }
                .forEach { row -> addRow(columns.map { row.get(it) }) }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = ContactsContract.AUTHORITY
    }
}
