/*
 * A volume step control whose parser reads the volume_controls prefix text and builds instances
 * through VolumeLevelControlFactory.
 */
package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

data class VolumeLevelControl(override val step: Int) : IntStepChoiceControl {
    override val resId: Int = R.string.volume_controls

    companion object {
        val parser = ZoomLevelControlParser(R.string.volume_controls, VolumeLevelControlFactory)
    }
}
