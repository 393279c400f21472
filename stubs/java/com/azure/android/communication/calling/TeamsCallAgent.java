// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import android.content.Context;

import com.azure.android.communication.common.CommunicationIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java9.util.concurrent.CompletableFuture;

/** A Teams identity's agent: places calls, joins meetings and receives incoming calls. */
public class TeamsCallAgent extends CommonCallAgent {
    private final List<TeamsIncomingCallListener> OnIncomingCallListeners = new CopyOnWriteArrayList<>();
    private final List<TeamsCallsUpdatedListener> OnCallsUpdatedListeners = new CopyOnWriteArrayList<>();
    private final List<TelecomManagerIncomingCallListener> OnTelecomManagerIncomingCallListeners = new CopyOnWriteArrayList<>();

    public TeamsCallAgent(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static TeamsCallAgent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.TeamsCallAgent, TeamsCallAgent.class, hasAlreadyBeenRetained);
    }

    public List<TeamsCall> getCalls() {
        List<TeamsCall> calls = new ArrayList<>();
        for (long call : getCallHandles()) calls.add(TeamsCall.getInstance(call, false));
        return Collections.unmodifiableList(calls);
    }

    /** Calls one participant; the call starts CONNECTING and follows the service from there. */
    public TeamsCall startCall(Context appContext, CommunicationIdentifier participant, StartTeamsCallOptions options) {
        PermissionUtility.throwIfNotAppropriatePermissions(appContext, options != null ? options.getOutgoingVideoOptions() : null,
            options != null ? options.getOutgoingAudioOptions() : null);
        String[] mris = IdentifierHelpers.convertIdentifiersToMris(java.util.Collections.singletonList(participant));
        Out<Long> call = new Out<>();
        Out<ErrorInfo> error = new Out<>();
        Status status = NativeLibrary.sam_teams_call_agent_start_call(handle, mris, options != null ? options.getHandle() : 0, call, error);
        NativeLibraryHelpers.checkStatus(status, error.value);
        return TeamsCall.getInstance(call.value, true);
    }

    /** Joins a meeting by its locator; the call may wait IN_LOBBY until someone admits it. */
    public TeamsCall join(Context appContext, JoinTeamsMeetingLocator locator, JoinTeamsCallOptions options) {
        PermissionUtility.throwIfNotAppropriatePermissions(appContext, options != null ? options.getOutgoingVideoOptions() : null,
            options != null ? options.getOutgoingAudioOptions() : null);
        Out<Long> call = new Out<>();
        Out<ErrorInfo> error = new Out<>();
        Status status = NativeLibrary.sam_teams_call_agent_join(handle, locator.getHandle(), options != null ? options.getHandle() : 0, call, error);
        NativeLibraryHelpers.checkStatus(status, error.value);
        return TeamsCall.getInstance(call.value, true);
    }

    public void addOnIncomingCallListener(TeamsIncomingCallListener listener) {
        OnIncomingCallListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_teams_call_agent_set_on_incoming_call(handle, handle, this));
    }

    public void removeOnIncomingCallListener(TeamsIncomingCallListener listener) {
        OnIncomingCallListeners.remove(listener);
    }

    void addTelecomManagerOnIncomingCallListenerInternal(TelecomManagerIncomingCallListener listener) {
        OnTelecomManagerIncomingCallListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_teams_call_agent_set_on_telecom_manager_incoming_call(handle, handle, this));
    }

    /** Raised by the core, or by TelecomConnection once Telecom shows the incoming call. */
    static void TriggerOnIncomingCallStaticHandler(long objectHandle, long incomingCallHandle) {
        TeamsCallAgent instance = ProjectedObjectCache.getOrCreate(objectHandle, ModelClass.TeamsCallAgent, TeamsCallAgent.class, false);
        if (instance != null) {
            TeamsIncomingCall incomingCall = incomingCallHandle != 0 ? TeamsIncomingCall.getInstance(incomingCallHandle, false) : null;
            for (TeamsIncomingCallListener listener : instance.OnIncomingCallListeners) listener.onTeamsIncomingCall(incomingCall);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnIncomingCallStaticHandler(long objectHandle, long incomingCallHandle) {
        TriggerOnIncomingCallStaticHandler(objectHandle, incomingCallHandle);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnTelecomManagerIncomingCallStaticHandler(long objectHandle, long eventHandle) {
        TeamsCallAgent instance = ProjectedObjectCache.getOrCreate(objectHandle, ModelClass.TeamsCallAgent, TeamsCallAgent.class, false);
        if (instance != null) {
            TelecomManagerIncomingCallEvent event = TelecomManagerIncomingCallEvent.getInstance(eventHandle, false);
            for (TelecomManagerIncomingCallListener listener : instance.OnTelecomManagerIncomingCallListeners) listener.onTelecomManagerIncomingCall(event);
        }
    }

    public void addOnCallsUpdatedListener(TeamsCallsUpdatedListener listener) {
        OnCallsUpdatedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_common_call_agent_set_on_calls_updated(handle, handle, this));
    }

    public void removeOnCallsUpdatedListener(TeamsCallsUpdatedListener listener) {
        OnCallsUpdatedListeners.remove(listener);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnCallsUpdatedStaticHandler(long objectHandle, long eventArgsHandle) {
        TeamsCallAgent instance = getInstance(objectHandle, false);
        if (instance != null) {
            TeamsCallsUpdatedEvent event = TeamsCallsUpdatedEvent.getInstance(eventArgsHandle, false);
            for (TeamsCallsUpdatedListener listener : instance.OnCallsUpdatedListeners) listener.onTeamsCallsUpdated(event);
        }
    }
}
