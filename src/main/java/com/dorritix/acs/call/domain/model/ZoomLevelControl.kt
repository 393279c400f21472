/*
 * A zoom step control whose parser reads the zoom_controls prefix text and builds instances
 * through ZoomLevelControlFactory.
 */
package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

data class ZoomLevelControl(override val step: Int) : IntStepChoiceControl {
    override val resId: Int = R.string.zoom_controls

    companion object {
        val parser = ZoomLevelControlParser(R.string.zoom_controls, ZoomLevelControlFactory)
    }
}
