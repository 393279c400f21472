/*
 * Copies a text field's current selection to the field's clipboard when invoked with id 1, and can
 * first collapse that selection. The constructor fixes which branch runs and the object it acts
 * on, so target must match the id. A collapsed selection leaves both the field and the clipboard
 * unchanged.
 */
package com.dorritix.acs.call.ui.callscreenstate

import androidx.compose.foundation.internal.toClipEntry
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.getSelectedText
import com.github.michaelbull.result.flatMap
import com.github.michaelbull.result.onFailure
import com.dorritix.acs.call.service.IncomingCallsMonitorService

/**
 * For id 1, target is cast to TextFieldSelectionManager, so any other type throws
 * ClassCastException.
 */
class InCallSuspendLambda (
    private val classId: Int,
    private val target: Any,
    private val z: Boolean = false,
) {
        suspend operator fun invoke(o: Any?) {
            when (classId) {
                // Id 0 (video follows whether anyone is in the call) stands in InCall.onHasParticipantsInCall.
                1 -> {
                    val manager = target as TextFieldSelectionManager
                    val z = this.z
                    val selectedText = if (manager.value.selection.collapsed) {
                        null
                    } else {
                        // The text is read before the value changes, because collapsing the
                        // selection first would leave nothing to copy.
                        val selectedText = manager.value.getSelectedText()
                        if (z) {
                            // The cursor goes to the selection's larger end whatever the drag
                            // direction: a selection from 7 to 3 puts it at 7.
                            val newCursorOffset = manager.value.selection.max
                            val newValue = TextFieldSelectionManager.createTextFieldValue(
                                manager.value.annotatedString,
                                TextRange(newCursorOffset, newCursorOffset),
                            )
                            manager.onValueChange(newValue)
                            manager.setHandleState(
                                HandleState.None
                            )
                        }
                        selectedText
                    }
                    // When clipboard is null, the copy is skipped without error.
                    if (selectedText != null) {
                        manager.clipboard?.setClipEntry(selectedText.toClipEntry())
                        return
                    }
                    return
                }
                // Other ids (online: MSAL, account, call agent) stand in IncomingCallsMonitorService's network collector.
            }
        }
}
