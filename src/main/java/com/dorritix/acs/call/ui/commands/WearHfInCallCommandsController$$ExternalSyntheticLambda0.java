/*
 * Function object that maps an in-call command to its label, resolved with the controller's
 * activity context.
 */
package com.dorritix.acs.call.ui.commands;

import com.dorritix.acs.call.domain.model.InCallCommand;

import kotlin.jvm.functions.Function1;

public final class WearHfInCallCommandsController$$ExternalSyntheticLambda0 implements Function1 {
    /**
     * Selects the branch in invoke; both branches behave alike, so any value gives the label.
     */
    public final int classId;
    public final WearHfInCallCommandsController controller;

    public WearHfInCallCommandsController$$ExternalSyntheticLambda0(WearHfInCallCommandsController controller, int classId) {
        this.classId = classId;
        this.controller = controller;
    }

    // Maps a command to its localized label.
    @Override
    public Object invoke(Object p1) {
        InCallCommand command = (InCallCommand) p1;
        switch (this.classId) {
            case 0:
                // Throws NullPointerException for a null command before the label lookup.
                command.getClass();
                return command.getString(this.controller.activityContext);
            default:
                command.getClass();
                return command.getString(this.controller.activityContext);
        }
    }
}
