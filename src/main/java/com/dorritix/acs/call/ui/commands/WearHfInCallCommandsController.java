package com.dorritix.acs.call.ui.commands;

import android.content.Context;
import android.content.Intent;

import com.dorritix.acs.call.domain.model.InCallCommand;
import com.dorritix.acs.wearhf.WearHfRootDirectivesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity context used to resolve localized command labels, and gives WearHF the labels
 * of the call's commands.
 */
public final class WearHfInCallCommandsController {

    public final WearHfRootDirectivesManager wearHfRootDirectivesManager;
    public final Context activityContext;
    /** The labels WearHF was last given. */
    private ArrayList<String> labels = new ArrayList<>();

    public WearHfInCallCommandsController(WearHfRootDirectivesManager wearHfRootDirectivesManager, Context activityContext) {
        // Throws NullPointerException for a null context before any field is set.
        activityContext.getClass();
        this.wearHfRootDirectivesManager = wearHfRootDirectivesManager;
        this.activityContext = activityContext;
    }

    /**
     * Gives WearHF the labels of commands as the app's commands, heard back as speech events, and
     * as its help. Labels no longer offered are withdrawn, so an empty list withdraws them all.
     */
    public final void setCommands(List<? extends InCallCommand> commands) {
        WearHfInCallCommandsController$$ExternalSyntheticLambda0 toLabel = new WearHfInCallCommandsController$$ExternalSyntheticLambda0(this, 0);
        ArrayList<String> newLabels = new ArrayList<>();
        for (InCallCommand command : commands) {
            newLabels.add((String) toLabel.invoke(command));
        }
        if (newLabels.equals(labels)) {
            return;
        }
        ArrayList<String> removed = new ArrayList<>(labels);
        removed.removeAll(newLabels);
        ArrayList<String> added = new ArrayList<>(newLabels);
        added.removeAll(labels);
        labels = newLabels;
        activityContext.sendBroadcast(new Intent("com.dorritix.wearhf.intent.action.REMOVE_GLOBAL_COMMANDS")
                .putStringArrayListExtra("com.dorritix.wearhf.intent.extra.COMMANDS", removed));
        activityContext.sendBroadcast(new Intent("com.dorritix.wearhf.intent.action.ADD_GLOBAL_COMMANDS")
                .putStringArrayListExtra("com.dorritix.wearhf.intent.extra.COMMANDS", added)
                .putExtra("com.dorritix.wearhf.intent.extra.RETURN_INTENT", "com.dorritix.wearhf.intent.action.SPEECH_EVENT"));
        activityContext.sendBroadcast(new Intent("com.dorritix.wearhf.intent.action.UPDATE_HELP_COMMANDS")
                .putStringArrayListExtra("com.dorritix.wearhf.intent.extra.HELP_COMMANDS", newLabels));
    }
}
