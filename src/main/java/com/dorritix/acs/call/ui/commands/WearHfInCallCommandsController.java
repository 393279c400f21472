package com.dorritix.acs.call.ui.commands;

import android.content.Context;

import com.dorritix.acs.wearhf.WearHfRootDirectivesManager;

/**
 * Holds the activity context used to resolve localized command labels.
 */
public final class WearHfInCallCommandsController {

    public final WearHfRootDirectivesManager wearHfRootDirectivesManager;
    public final Context activityContext;

    public WearHfInCallCommandsController(WearHfRootDirectivesManager wearHfRootDirectivesManager, Context activityContext) {
        // Throws NullPointerException for a null context before any field is set.
        activityContext.getClass();
        this.wearHfRootDirectivesManager = wearHfRootDirectivesManager;
        this.activityContext = activityContext;
    }
}
