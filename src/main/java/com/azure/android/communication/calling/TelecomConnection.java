/*
 * Bridges Android's Telecom framework and the calling layer: each instance is a self-managed
 * Connection tied either to pending incoming-call handles or to a CommonCall wrapper. Incoming
 * connections keep the handles and call kind until the framework shows the UI or answers. At that
 * point the matching group or Teams incoming call is looked up and accepted, and accept then
 * attaches the resulting call. Once a call is attached, every property change it raises is mapped
 * to a Telecom state. Reaching DISCONNECTED, or any local disconnect path, sets the disconnect
 * cause, unlinks the call and destroys the connection.
 */
package com.azure.android.communication.calling;

import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

/**
 * A class that implements TelecomConnection. In Android it is a layer between TelecomManager and communication calling layers
 */
class TelecomConnection extends Connection implements PropertyChangedListener {
    private static final String TAG = "TelecomConnection";
    /**
     * Native handles and the call kind are set only by createIncomingConnection; the outgoing
     * factory leaves them at 0 and null.
     */
    private long incomingCallHandle;
    private long callAgentHandle;
    private String callKind;
    /**
     * Attached call; null until setCall runs and null again after a DISCONNECTED state, which
     * turns later property events into no-ops.
     */
    private CommonCall call;

    /**
     * Private constructor; use the factory methods
     */
    private TelecomConnection() {
    }

    /**
     * Create an incoming call connection
     */
    public static TelecomConnection createIncomingConnection(final long incomingCallHandle, final long callAgentHandle, final String callKind) {
        TelecomConnection connection = new TelecomConnection();
        connection.incomingCallHandle = incomingCallHandle;
        connection.callAgentHandle = callAgentHandle;
        // callKind must equal one of the manager's group or Teams kind constants for onAnswer and
        // onShowIncomingCallUi to act on it.
        connection.callKind = callKind;
        return connection;
    }

    /**
     * Create an outgoing call connection
     */
    public static TelecomConnection createOutgoingConnection(final long callHandle) {
        final TelecomConnection connection = new TelecomConnection();
        // Outgoing connections attach the call immediately, so state tracking starts before any
        // framework callback arrives.
        connection.setCall(callHandle);
        return connection;
    }

    /**
     * Disconnect the call from ACS layer
     */
    private void disconnect(int cause) {
        // The Telecom state is set first, then the call's back-reference is cleared so it no
        // longer points at a connection that destroy() releases.
        setDisconnected(new DisconnectCause(cause, ""));
        if (call != null) {
            call.setTelecomConnection(null);
        }
        this.destroy();
    }

    /**
     * Process the call status change
     */
    private void processStateChange(CommonCall call) {
        Log.debug1(TAG, "processStateChange: %s", call.getState());
        // Lobby, early media and disconnecting are all reported as active; states not listed leave
        // the Telecom state unchanged.
        switch (call.getState()) {
            case CONNECTING:
                setDialing();
                break;
            case RINGING:
                setRinging();
                break;
            case REMOTE_HOLD:
            case LOCAL_HOLD:
                setOnHold();
                break;
            case IN_LOBBY:
            case EARLY_MEDIA:
            case CONNECTED:
            case DISCONNECTING:
                setActive();
                break;
            case DISCONNECTED:
                final CallEndReason callEndReason = call.getCallEndReason();
                // A nonzero end code is reported as a remote disconnect; an end code of 0 or a
                // missing reason gives LOCAL.
                if (callEndReason != null && callEndReason.getCode() != 0) {
                    disconnect(DisconnectCause.REMOTE);
                } else {
                    disconnect(DisconnectCause.LOCAL);
                }
                // The parameter shadows the field, so this.call is needed here; unsubscribing and
                // clearing it stops further events from reaching a destroyed connection.
                call.removeOnStateChangedListener(this);
                this.call = null;
                break;
        }
    }

    private void setCall(long callHandle) {
        setCall(Factories.CommonCallFactory(callHandle, false));
    }

    /**
     * Set inner call
     */
    private void setCall(final CommonCall call) {
        Log.debug1(TAG, "setCall");
        try {
            // The field is assigned before registration, so if either registration call throws,
            // call stays set but unregistered, and the exception is only logged.
            this.call = call;
            this.call.setTelecomConnection(this);
            this.call.addOnStateChangedListener(this);
        } catch (final Exception e) {
            Log.debug1(TAG, "TelecomConnection is not able to get call: %s", e.getMessage());
        }
    }

    /**
     * Accept the given call
     */
    public void accept(CommonCall call) {
        Log.debug1(TAG, "accept");
        setCall(call);
        // Marks the connection active immediately instead of waiting for the call's CONNECTED
        // event.
        setActive();
    }

    /**
     * Miss the call
     */
    public void missCall() {
        disconnect(DisconnectCause.LOCAL);
    }

    @Override
    public void onAnswer() {
        Log.debug1(TAG, "onAnswer");
        // Both kinds are checked independently, but the constants differ, so at most one branch
        // accepts; the context comes from the manager's static field set through setContext.
        if (callKind.equals(TelecomConnectionManager.EXTRA_CALL_KIND_GROUP)) {
            final IncomingCall incomingCall = IncomingCall.getInstance(this.incomingCallHandle, true);
            if (incomingCall != null) {
                Log.debug1(TAG, "onAnswer: accepting incomingCall");
                incomingCall.accept(TelecomConnectionManager.getContext(), null);
            }
        }
        if (callKind.equals(TelecomConnectionManager.EXTRA_CALL_KIND_TEAMS)) {
            final TeamsIncomingCall incomingCall = TeamsIncomingCall.getInstance(this.incomingCallHandle, true);
            if (incomingCall != null) {
                Log.debug1(TAG, "onAnswer: accepting incomingCall");
                incomingCall.accept(TelecomConnectionManager.getContext(), null);
            }
        }
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState callAudioState) {
        Log.debug1(TAG, "onCallAudioStateChanged: %s", callAudioState.toString());
    }

    @Override
    public void onDisconnect() {
        disconnect(DisconnectCause.LOCAL);
    }

    @Override
    public void onHold() {
        Log.debug1(TAG, "onHold");
        try {
            if (call != null) {
                call.hold();
            }
        } catch (final Exception e) {
            Log.debug1(TAG, "onHold: %s", e.getMessage());
        }
    }

    @Override
    public void onPropertyChanged(final PropertyChangedEvent args) {
        if (call != null) {
            processStateChange(call);
        }
    }

    @Override
    public void onShowIncomingCallUi() {
        Log.debug1(TAG, "onShowIncomingCallUi");
        // An exception from any step is caught and only logged, which also skips every step after
        // it.
        try {
            CommonIncomingCall incomingCall = null;

            if (callKind.equals(TelecomConnectionManager.EXTRA_CALL_KIND_GROUP)) {
                incomingCall = IncomingCall.getInstance(this.incomingCallHandle, false);
            }
            if (callKind.equals(TelecomConnectionManager.EXTRA_CALL_KIND_TEAMS)) {
                incomingCall = TeamsIncomingCall.getInstance(this.incomingCallHandle, false);
            }

            incomingCall.setTelecomConnection(this);
            // If the incoming call ends before being answered, it is treated as missed and
            // disconnected with cause LOCAL.
            incomingCall.addOnCallEndedListener(callEndedEvent -> missCall());

            // The call agent's incoming-call handler is triggered only after this connection and
            // the ended listener are attached.
            if (callKind.equals(TelecomConnectionManager.EXTRA_CALL_KIND_GROUP)) {
                CallAgent.TriggerOnIncomingCallStaticHandler(this.callAgentHandle, this.incomingCallHandle);
            }
            if (callKind.equals(TelecomConnectionManager.EXTRA_CALL_KIND_TEAMS)) {
                TeamsCallAgent.TriggerOnIncomingCallStaticHandler(this.callAgentHandle, this.incomingCallHandle);
            }
        } catch (final Exception e) {
            Log.debug1(TAG, "onShowIncomingCallUi: %s", e.getMessage());
        }
    }

    @Override
    public void onUnhold() {
        // Only logs; nothing is forwarded to the call.
        Log.debug1(TAG, "onUnhold");
    }

    /**
     * Reject the call
     */
    public void reject() {
        disconnect(DisconnectCause.REJECTED);
    }
}
