/*
 * Sends the opposite of the current state as a command: classId 0 toggles the torch and any other
 * value toggles screen sharing. isActive is fixed at construction, so a changed state needs a new
 * instance.
 */
package com.dorritix.acs.call.ui.components

import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.domain.model.ScreenShareCommand
import com.dorritix.acs.call.domain.model.TorchCommand

public class InCallControlsKtExternalSyntheticLambda11 public constructor(
    val onCommand: (CallControlCommand) -> Unit,
    val isActive: Boolean,
    val classId: Int
) : Function0<Unit> {
    override fun invoke(): Unit {
        if (this.classId != 0) {
            return this.onCommand(
                if (this.isActive) ScreenShareCommand.STOP_SHARING else ScreenShareCommand.SHARE_SCREEN
            )
        }
        return this.onCommand(
            if (this.isActive) TorchCommand.FLASHLIGHT_OFF else TorchCommand.FLASHLIGHT_ON
        )
    }
}
