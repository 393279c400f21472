/*
 * Sends a fixed command when invoked: HangUp when classId is 0 and TakePicture for any other
 * classId. Nothing is read at call time apart from classId.
 */
package com.dorritix.acs.call.ui.components

import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.domain.model.HangUp
import com.dorritix.acs.call.domain.model.TakePicture

public class InCallControlsKtExternalSyntheticLambda7 public constructor(
    val classId: Int,
    val onCommand: (CallControlCommand) -> Unit
) : Function0<Unit> {
    override fun invoke(): Unit {
        if (this.classId != 0) {
            return this.onCommand(TakePicture)
        }
        return this.onCommand(HangUp)
    }
}
