/*
 * Runs one of two hang-up actions with no argument, chosen by classId, using three captured slots
 * and a flag. classId 0 passes everything to hangUpWithConfirmation, and any other value either
 * confirms at once or shows an overlay.
 */
package com.dorritix.acs.call.ui

import androidx.compose.runtime.MutableState
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.groups.model.Group

@Suppress("unused", "UNCHECKED_CAST")
class InCallScreenLambda9 : Function0<Any?> {
    // Capture slots
    @JvmField val slot1: Any?
    @JvmField val slot2: Any?
    @JvmField val slot3: Any?
    @JvmField val flag: Boolean
    @JvmField val classId: Int

    constructor(classId: Int, slot1: Any?, slot2: Any?, slot3: Any?, flag: Boolean) {
        this.classId = classId
        this.slot1 = slot1
        this.slot2 = slot2
        this.slot3 = slot3
        this.flag = flag
    }

    override fun invoke(): Any? {
        return when (classId) {
            0 -> {
                hangUpWithConfirmation(
                    flag,
                    slot1 as InCall,
                    slot2 as ParticipantsManagerState,
                    slot3 as () -> Unit,
                )
                Unit
            }
            else -> {
                // 1 -> onConfirm, 2 -> participant, 3 -> showHangUpOverlay
                val onConfirm = slot1 as (Group) -> Unit
                val participant = slot2 as Group
                val showHangUpOverlay = slot3 as MutableState<Boolean>
                // When flag is true, the captured group is confirmed immediately. Otherwise only
                // the overlay state is set to true, and confirmation is left to whatever acts on
                // that overlay.
                if (flag) {
                    onConfirm(participant)
                } else {
                    showHangUpOverlay.value = true
                }
                Unit
            }
        }
    }
}
