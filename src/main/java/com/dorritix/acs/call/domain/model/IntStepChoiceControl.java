package com.dorritix.acs.call.domain.model;

import android.content.Context;

public interface IntStepChoiceControl extends ChoiceControl {

    /**
     * Returns the UI string representation including the step.
     */
    @Override
    default String getString(Context context) {
        context.getClass();
        String string = context.getString(getResId());
        // The name and step are separated by one space. For example, a name "Zoom" with step 3
        // gives "Zoom 3".
        return string + " " + getStep();
    }

    /** The step of this control. */
    public abstract int getStep();
}
