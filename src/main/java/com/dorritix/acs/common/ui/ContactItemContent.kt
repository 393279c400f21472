/*
 * Renders one contact cell of a lazy grid and is called once per item with that item's contact,
 * index and focus requester. It reads per-slot change bits to decide whether to run the body or
 * skip it. It keeps the focus flag and three callbacks in remembered slots, in a fixed order. The
 * focus flag chooses the background and text colors. Everything is handed to ContactView together
 * with a call-button label built from the index.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.dorritix.acs.R
import com.dorritix.acs.contacts.domain.model.ImageSource
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.theme.LocalColors
import io.ktor.util.setFocusRequester
import io.sentry.util.FileUtils
import kotlin.text.ContactView
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor values stay fixed for this instance, while the contact, index and focus
 * requester can differ on each call.
 */
class ContactItemContent(
    val onSelect: (UserContact) -> Unit,
    val images: PersistentMap<UserContact, ImageSource.Binary>,
    val size: Long,
    val onCall: (UserContact) -> Unit,
) : Function6<LazyGridItemScope, UserContact, Int, FocusRequester, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: LazyGridItemScope,
        displayedItem: UserContact,
        index: Int,
        focusRequester: FocusRequester,
        composer: Composer,
        changed: Int,
    ) {
        // Each parameter owns a three-bit slot: the contact owns 0x70, the index 0x380 and the
        // requester 0x1c00. A slot the caller left at zero is filled by asking the composer: it
        // gets the higher bit if the value changed and the lower bit if it is the same. For
        // example, with changed=0, a contact that is the same, an index that changed and a
        // requester that is the same, dirty becomes 0x510.
        var dirty = changed
        if (dirty and 0x30 == 0) {
            dirty = dirty or if (composer.changed(displayedItem)) 0x20 else 0x10
        }
        if (dirty and 0x180 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x100 else 0x80
        }
        if (dirty and 0xc00 == 0) {
            dirty = dirty or if (composer.changed(focusRequester)) 0x800 else 0x400
        }
        // The body runs if bit 1 is set, or if the masked bits are not the all-same pattern
        // 0x2490. For example, 0x510 masked gives 0x410, so the body runs.
        if (composer.shouldExecute(dirty and 1, dirty and 0x2491 != 0x2490)) {
            // The focus flag is the first remembered slot and starts false on first composition.
            // Later reads return the same MutableState.
            var focusedState = composer.rememberedValue()
            if (focusedState === Composer.Empty) {
                focusedState = mutableStateOf(false)
                composer.updateRememberedValue(focusedState)
            }
            val focused = focusedState as MutableState<Boolean>
            val backgroundColor =
                if (focused.value) {
                    // Each branch opens a group with its own key, so switching focus replaces the
                    // group's contents rather than reusing them.
                    composer.startReplaceGroup(1840550069)
                    composer.consume(LocalColors).brandButtonFocused
                } else {
                    composer.startReplaceGroup(1840551416)
                    composer.consume(LocalColors).brandButtonNotFocused
                }
            // Closes whichever group the branch above opened, so start and end calls always pair
            // up.
            composer.endReplaceGroup()
            val textColor =
                if (focused.value) {
                    composer.startReplaceGroup(1222584026)
                    composer.consume(LocalColors).onSecondaryContainerFocused
                } else {
                    composer.startReplaceGroup(1222658209)
                    composer.consume(LocalColors).onSecondaryContainer
                }
            composer.endReplaceGroup()

            // Bit 0x20 of the contact's slot marks the contact as changed.
            val onSelectChanged = composer.changed(onSelect)
            // Masks the whole contact slot, so only the "changed" value 0x20 counts as a change.
            val contactChanged = dirty and 0x70 == 0x20
            var selectEffect = composer.rememberedValue()
            // The block is rebuilt when the contact or onSelect changes, so the stored closure
            // never holds a stale contact.
            if (contactChanged || onSelectChanged || selectEffect === Composer.Empty) {
                val effect: suspend CoroutineScope.() -> Unit = { onSelect(displayedItem) }
                selectEffect = effect
                composer.updateRememberedValue(selectEffect)
            }
            Updater.LaunchedEffect(composer, Unit, selectEffect as suspend CoroutineScope.() -> Unit)

            val displayName = displayedItem.displayName
            val callButtonContentDescription =
                FileUtils.stringResource(
                    R.string.call_format,
                    arrayOf<Any>((index.takeUnless { it < 0 } ?: 0) + 1),
                    composer,
                )
            // Null when the map has no entry for this contact.
            val image = images[displayedItem]

            // A change of the contact also forces a new click lambda, so the click calls onCall
            // with the current contact.
            val onCallChanged = composer.changed(onCall) or contactChanged
            var callButtonOnClick = composer.rememberedValue()
            if (onCallChanged || callButtonOnClick === Composer.Empty) {
                callButtonOnClick = { onCall(displayedItem) }
                composer.updateRememberedValue(callButtonOnClick)
            }
            // A negative index disables the call button.
            val callButtonEnabled = index >= 0

            // Built only once, because it writes the remembered focus state. That write changes
            // the colors on the next recomposition.
            var onFocusChanged = composer.rememberedValue()
            if (onFocusChanged === Composer.Empty) {
                onFocusChanged = { isFocused: Boolean -> focused.value = isFocused }
                composer.updateRememberedValue(onFocusChanged)
            }
            // The outer padding sits outside the rounded background, and the inner 16 dp sits
            // inside it.
            val paddedModifier =
                Modifier
                    .padding(horizontal = 16.dp, vertical = 14.dp)
                    .setFocusRequester(focusRequester, onFocusChanged as (Boolean) -> Unit)
                    .background(color = backgroundColor, shape = RoundedCornerShape(8.dp))
                    .padding(16.dp)

            val displayNameChanged = composer.changed(displayName)
            var describeContact = composer.rememberedValue()
            // Rebuilt only when displayName changes, so the semantics lambda always describes the
            // shown name.
            if (displayNameChanged || describeContact === Composer.Empty) {
                describeContact = { receiver: SemanticsPropertyReceiver ->
                    receiver.contentDescription = displayName
                }
                composer.updateRememberedValue(describeContact)
            }
            val modifier =
                paddedModifier.semantics(
                    mergeDescendants = false,
                    properties = describeContact as SemanticsPropertyReceiver.() -> Unit,
                )

            // Shifting right by 3 and masking with 0xe moves the contact slot into the first slot
            // of ContactView. For example, 0x20 becomes 0x4 and 0x10 becomes 0x2.
            ContactView(
                displayedItem,
                image,
                size,
                textColor,
                displayName,
                callButtonContentDescription,
                callButtonOnClick as () -> Unit,
                callButtonEnabled,
                modifier,
                composer,
                dirty shr 3 and 0xe,
            )
        } else {
            // When nothing relevant changed, the composer skips this group and keeps the output it
            // drew before.
            composer.skipToGroupEnd()
        }
    }
}
