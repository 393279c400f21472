package com.dorritix.acs.call.domain.model

import android.content.Context

interface IntStepChoiceControl : ChoiceControl {

    /**
     * Returns the UI string representation including the step.
     */
    // The name and step are separated by one space. For example, a name "Zoom" with step 3
    // gives "Zoom 3".
    override fun getString(context: Context): String = context.getString(resId) + " " + step

    /** The step of this control. */
    val step: Int
}
