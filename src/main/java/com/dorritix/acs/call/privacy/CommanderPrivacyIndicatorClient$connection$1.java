/*
 * ServiceConnection that keeps a CommanderPrivacyIndicatorClient owner's commander messenger and
 * isConnectionRegistered flag in step with the bound service. On connect it sends the owner's
 * shownState. On disconnect it clears the messenger. On binding death it unbinds and has the owner
 * bind again while a state is still shown.
 */
package com.dorritix.acs.call.privacy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.sylera.ipc.CallPrivacyIndicatorContract$State;
import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogging;

public final class CommanderPrivacyIndicatorClient$connection$1 implements ServiceConnection {
    public final CommanderPrivacyIndicatorClient owner;

    public CommanderPrivacyIndicatorClient$connection$1(CommanderPrivacyIndicatorClient owner) {
        this.owner = owner;
    }

    /**
     * Unbinds this connection and clears the owner's flag. The owner binds again only while
     * shownState is non-null; with nothing shown it stays unbound.
     */
    @Override
    public final void onBindingDied(ComponentName name) {
        name.getClass();
        if (KmLogging.INSTANCE.isLoggingWarning()) {
            CommanderPrivacyIndicatorClient.log.warnApi(CommanderPrivacyIndicatorClient.log.getTagName(), "Commander privacy indicator binding died, binding again", null);
        }
        owner.commander = null;
        owner.context.unbindService(this);
        owner.isConnectionRegistered = false;
        if (owner.shownState != null) {
            owner.bind();
        }
    }

    /**
     * Pushes the owner's current shownState as soon as the messenger exists, so a state set before
     * the connection came up still reaches the service.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder commander) {
        name.getClass();
        commander.getClass();
        if (KmLogging.INSTANCE.isLoggingDebug()) {
            CommanderPrivacyIndicatorClient.log.debugApi(CommanderPrivacyIndicatorClient.log.getTagName(), "Connected to the Commander privacy indicator");
        }
        Messenger messenger = new Messenger(commander);
        owner.commander = messenger;
        CallPrivacyIndicatorContract$State state = owner.shownState;
        if (state != null) {
            owner.send(state);
        }
    }

    /**
     * Only the messenger is cleared; the flag and shownState stay as they are. send does nothing
     * until a new connection arrives.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        name.getClass();
        if (KmLogging.INSTANCE.isLoggingWarning()) {
            CommanderPrivacyIndicatorClient.log.warnApi(CommanderPrivacyIndicatorClient.log.getTagName(), "Commander privacy indicator disconnected", null);
        }
        owner.commander = null;
    }
}
