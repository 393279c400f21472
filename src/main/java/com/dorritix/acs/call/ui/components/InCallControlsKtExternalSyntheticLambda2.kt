/*
 * Turns a click into a toggle command built from the current Boolean in controller: classId 0
 * picks options, 1 picks thermal camera, and any other value picks mute.
 */
package com.dorritix.acs.call.ui.components

import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.domain.model.MuteCommand
import com.dorritix.acs.call.domain.model.OptionsCommand
import com.dorritix.acs.call.domain.model.ThermalCameraCommand
import com.dorritix.acs.call.ui.utils.StateController

public class InCallControlsKtExternalSyntheticLambda2 public constructor(
    val onCommand: (CallControlCommand) -> Unit,
    val controller: StateController,
    val classId: Int
) : Function0<Unit> {
    /**
     * controller.value is read at each call, not at construction, and must be a Boolean or the
     * cast throws; for example, classId 2 with value true sends MuteCommand.UNMUTE.
     */
    override fun invoke(): Unit {
        if (this.classId != 0) {
            if (this.classId != 1) {
                return this.onCommand(
                    if (this.controller.value as Boolean) MuteCommand.UNMUTE else MuteCommand.MUTE
                )
            }
            return this.onCommand(
                if (this.controller.value as Boolean) ThermalCameraCommand.THERMAL_OFF
                else ThermalCameraCommand.THERMAL_ON
            )
        }
        return this.onCommand(
            if (this.controller.value as Boolean) OptionsCommand.HIDE_OPTIONS else OptionsCommand.SHOW_OPTIONS
        )
    }
}
