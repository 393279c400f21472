/*
 * Mirrors the call's privacy state, meaning whether the microphone is on and whether the screen is
 * shared, to a separate Commander service through a bound Messenger. Callers pass a
 * PrivacyIndicatorState to render. A Visible state is stored in shownState and either sent at once
 * or, when nothing was shown before, triggers bind, after which Connection sends the stored state
 * on connect. A Hidden state clears shownState and commander and unbinds. shownState, commander
 * and isConnectionRegistered are shared by render, bind, send and the Connection callbacks.
 */
package com.dorritix.acs.call.privacy;

import android.os.IBinder;
import android.content.ServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.os.BundleKt;

import com.sylera.ipc.CallPrivacyIndicatorContract$State;
import kotlin.NoWhenBranchMatchedException;
import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;

import kotlin.Pair;

public final class CommanderPrivacyIndicatorClient {
    public static final KmLog log = KmLogKt.logging(null);
    public final Context context;
    /**
     * Set once a bind call has returned, and cleared when unbindService runs. render and
     * onBindingDied check it before unbinding.
     */
    public boolean isConnectionRegistered;
    public final Connection connection;
    /**
     * The last Visible state, in the contract type. null means the indicator is hidden, and both
     * render and the connection callbacks test it for that.
     */
    public CallPrivacyIndicatorContract$State shownState;
    /**
     * Messenger to the connected service, or null while not connected; send does nothing while it
     * is null.
     */
    public Messenger commander;

    public CommanderPrivacyIndicatorClient(Context context) {
        this.context = context;
        this.connection = new Connection(this);
    }

    /**
     * Binds by explicit class name with BIND_AUTO_CREATE, so the service is created if it is not
     * running.
     */
    public final void bind() {
        try {
            Intent intent = new Intent().setClassName("com.sylera.commander", "com.sylera.commander.components.overlay.CallPrivacyIndicatorService");
            // A false result is only logged. The state then waits in shownState with no connection
            // to deliver it.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE) && KmLogging.INSTANCE.isLoggingError()) {
                log.errorApi(log.getTagName(), "Commander privacy indicator service not found", null);
            }
            // Set whenever bindService returns, whatever it returned. A SecurityException skips
            // this and is only logged.
            isConnectionRegistered = true;
        } catch (SecurityException error) {
            if (KmLogging.INSTANCE.isLoggingError()) {
                log.errorApi(log.getTagName(), "Not allowed to bind to the Commander privacy indicator", error);
            }
        }
    }

    /**
     * Hidden tears down only if something was shown, so repeated Hidden calls do nothing.
     */
    public final void render(PrivacyIndicatorState state) {
        state.getClass();
        if (state.equals(PrivacyIndicatorState.Hidden.INSTANCE)) {
            if (shownState != null) {
                shownState = null;
                // Clearing commander first means any later send finds null and does nothing until
                // a new connection is made.
                commander = null;
                if (isConnectionRegistered) {
                    context.unbindService(connection);
                    isConnectionRegistered = false;
                }
            }
            return;
        }
        if (state instanceof PrivacyIndicatorState.Visible) {
            PrivacyIndicatorState.Visible visibleState = (PrivacyIndicatorState.Visible) state;
            CallPrivacyIndicatorContract$State phoneState = new CallPrivacyIndicatorContract$State(visibleState.isMicrophoneOn(), visibleState.isSharingScreen());
            // True when nothing was shown before this call. For example, Visible(true, false)
            // after Hidden binds, while a following Visible(false, false) only sends.
            boolean stateChanged = this.shownState == null;
            this.shownState = phoneState;
            // Already shown, so the new state is sent directly. If the service is not connected
            // yet, send skips it, and onServiceConnected later sends shownState, which already
            // holds this value.
            if (!stateChanged) {
                send(phoneState);
            } else {
                // The state is sent once the service is connected
                bind();
            }
            return;
        }
        // Reached only for a state that is neither Hidden nor Visible.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Sends message code 1 with the two booleans as extras. A RemoteException is logged as a
     * warning and the state is not resent here.
     */
    public final void send(CallPrivacyIndicatorContract$State state) {
        Message message;
        try {
            Messenger commander = this.commander;
            if (commander != null) {
                state.getClass();
                message = Message.obtain(null, 1);
                message.setData(BundleKt.bundleOf(
                        new Pair("is_microphone_on", state.isMicrophoneOn),
                        new Pair("is_sharing_screen", state.isSharingScreen)
                ));
                commander.send(message);
            }
        } catch (RemoteException error) {
            if (KmLogging.INSTANCE.isLoggingWarning()) {
                log.warnApi(log.getTagName(), "Could not update the Commander privacy indicator", error);
            }
        }
    }

    /**
     * Callbacks that keep the owner's commander and isConnectionRegistered in step with the
     * binding.
     */
    public static final class Connection implements ServiceConnection {
        public final CommanderPrivacyIndicatorClient owner;

        public Connection(CommanderPrivacyIndicatorClient owner) {
            this.owner = owner;
        }

        @Override
        public final void onBindingDied(ComponentName name) {
            name.getClass();
            if (KmLogging.INSTANCE.isLoggingWarning()) {
                CommanderPrivacyIndicatorClient.log.warnApi(CommanderPrivacyIndicatorClient.log.getTagName(), "Commander privacy indicator binding died, binding again", null);
            }
            owner.commander = null;
            // Unbinding releases the dead binding, and clearing the flag keeps render from
            // unbinding it a second time.
            owner.context.unbindService(this);
            owner.isConnectionRegistered = false;
            if (owner.shownState != null) {
                owner.bind();
            }
        }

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

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            name.getClass();
            if (KmLogging.INSTANCE.isLoggingWarning()) {
                CommanderPrivacyIndicatorClient.log.warnApi(CommanderPrivacyIndicatorClient.log.getTagName(), "Commander privacy indicator disconnected", null);
            }
            owner.commander = null;
        }
    }
}
