package contacts.core.entities.cursor

import android.database.Cursor
import contacts.core.EmailField
import contacts.core.Fields
import contacts.core.entities.EmailEntity

class EmailCursor(cursor: Cursor, projection: LinkedHashSet<EmailField>) : AbstractDataCursor(cursor, projection) {

    /**
     * Type is read from the Protocol field and label from CustomProtocol, not from similarly named
     * type fields.
     */
    val type: EmailEntity.Type? by type(Fields.Email.Protocol as EmailField, EmailEntity.Type.Companion::fromValue)

    val label: String? by string(Fields.Email.CustomProtocol as EmailField)

    val address: String? by string(Fields.Email.Data as EmailField)
}
