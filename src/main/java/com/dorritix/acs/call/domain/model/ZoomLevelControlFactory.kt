/*
 * A function object that wraps an integer step as a ZoomLevelControl.
 */
package com.dorritix.acs.call.domain.model

object ZoomLevelControlFactory : (Int) -> ZoomLevelControl {
    override fun invoke(value: Int) = ZoomLevelControl(value)
}
