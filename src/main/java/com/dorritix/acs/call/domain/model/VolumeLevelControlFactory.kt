/*
 * A function object that wraps an integer step as a VolumeLevelControl.
 */
package com.dorritix.acs.call.domain.model

object VolumeLevelControlFactory : (Int) -> VolumeLevelControl {
    override fun invoke(value: Int) = VolumeLevelControl(value)
}
