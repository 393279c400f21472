package contacts.core.entities.cursor

import android.database.Cursor
import contacts.core.EmailField
import contacts.core.Fields
import contacts.core.entities.EmailEntity

class EmailCursor(cursor: Cursor, projection: LinkedHashSet<EmailField>) : AbstractDataCursor(cursor, projection) {

    /**
     * Type is read from the Type field and label from the Label field.
     */
    val type: EmailEntity.Type? by type(Fields.Email.Type as EmailField, EmailEntity.Type.Companion::fromValue)

    val label: String? by string(Fields.Email.Label as EmailField)

    val address: String? by string(Fields.Email.Data as EmailField)
}
