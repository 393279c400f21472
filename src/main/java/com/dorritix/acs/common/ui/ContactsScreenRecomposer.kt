/*
 * Holds every argument of one BaseContactsScreen call so the composer can run that call again
 * later through the (Composer, Int) callback. Each invoke passes the stored values back in the
 * same order. Only the flags are adjusted on the way.
 */
package com.dorritix.acs.common.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.input.key.KeyEvent
import com.dorritix.acs.contacts.domain.model.ImageSource
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.common.Async
import io.ktor.http.BaseContactsScreen
import kotlinx.collections.immutable.PersistentMap

/**
 * Recomposes [BaseContactsScreen] with the arguments it was first called with.
 */
class ContactsScreenRecomposer(
    val onRetry: () -> Unit,
    val contactsState: Async<Unit?>,
    val images: PersistentMap<UserContact, ImageSource.Binary>,
    val onCall: (UserContact) -> Unit,
    val onKey: (key: KeyEvent) -> Boolean,
    val requestFocus: (key: KeyEvent) -> Boolean,
    val gridCellSize: Long,
    val mediaPermissionTitle: String,
    val mediaPermissionDescription: String,
    val mediaPermissionConfirm: String,
    val helpText: String,
    val changedFlags: Int,
    val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Bit 1 is ORed into the stored changed flags before updateChangedFlags, while defaultFlags is
     * passed through as it was stored.
     */
    override fun invoke(composer: Composer, changed: Int) {
        BaseContactsScreen(
            onRetry,
            contactsState,
            images,
            onCall,
            onKey,
            requestFocus,
            gridCellSize,
            mediaPermissionTitle,
            mediaPermissionDescription,
            mediaPermissionConfirm,
            helpText,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultFlags,
        )
    }
}
