/*
 * Holds the callback for a take-picture voice command and the broadcast receiver tied to it.
 * unregister clears the callback, detaches the receiver only if it is registered, and then always
 * broadcasts to WearHF to remove the take-picture phrase and send an empty help list. The phrase
 * is the localized take_picture string from the stored context.
 */
package com.dorritix.acs.call.ui.commands;

import android.content.Context;
import android.content.Intent;

import androidx.room.util.TableInfoKt;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.google.android.gms.measurement.internal.zzw;
import com.dorritix.acs.R;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class TakePictureGlobalCommand {

    /**
     * Callback run for the command; set to null on unregister.
     */
    public Function0 onTakePicture;
    public final Context context;

    public final zzw receiver;
    /**
     * Guards unregisterReceiver, which Android rejects with IllegalArgumentException for a
     * receiver that is not registered.
     */
    public boolean isRegistered;

    public static final KmLog log;

    public TakePictureGlobalCommand(Context context) {
        this.context = context;
        this.receiver = new zzw(8, this);
    }

    static {
        log = KmLogKt.logging(null);
    }

    public final void unregister() {
        Context context = this.context;
        // A second call finds the flag false and skips straight to the broadcasts.
        if (this.isRegistered) {
            this.isRegistered = false;
            this.onTakePicture = null;
            if (KmLogging.isLoggingDebug) {
                KmLog.debugApi(log.tagName, "Unregistering take picture global command");
            }

            context.unregisterReceiver(this.receiver);
        }

        // The global voice command and its help entry are removed even when no receiver was registered.
        Intent removeIntent = new Intent("com.dorritix.wearhf.intent.action.REMOVE_GLOBAL_COMMANDS");
        // The phrase is resolved from resources at call time, so it matches the text registered
        // under the current locale.
        removeIntent.putStringArrayListExtra("com.dorritix.wearhf.intent.extra.COMMANDS", TableInfoKt.arrayListOf(new String[]{context.getString(R.string.take_picture)}));
        context.sendBroadcast(removeIntent);
        Intent helpIntent = new Intent("com.dorritix.wearhf.intent.action.UPDATE_HELP_COMMANDS");
        // An empty list is sent as the new help commands.
        helpIntent.putStringArrayListExtra("com.dorritix.wearhf.intent.extra.HELP_COMMANDS", new ArrayList<>());
        context.sendBroadcast(helpIntent);
    }
}
