// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import android.content.Context;

import com.azure.android.communication.common.CommunicationIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java9.util.concurrent.CompletableFuture;

/** An ACS identity's agent: places calls, joins meetings and receives incoming calls. */
public class CallAgent extends CommonCallAgent {
    private final List<IncomingCallListener> OnIncomingCallListeners = new CopyOnWriteArrayList<>();
    private final List<CallsUpdatedListener> OnCallsUpdatedListeners = new CopyOnWriteArrayList<>();
    private final List<TelecomManagerIncomingCallListener> OnTelecomManagerIncomingCallListeners = new CopyOnWriteArrayList<>();

    public CallAgent(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static CallAgent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CallAgent, CallAgent.class, hasAlreadyBeenRetained);
    }

    public List<Call> getCalls() {
        List<Call> calls = new ArrayList<>();
        for (long call : getCallHandles()) calls.add(Call.getInstance(call, false));
        return Collections.unmodifiableList(calls);
    }

    /** Calls the participants; the call starts CONNECTING and follows the service from there. */
    public Call startCall(Context appContext, List<CommunicationIdentifier> participants, StartCallOptions options) {
        PermissionUtility.throwIfNotAppropriatePermissions(appContext, options != null ? options.getOutgoingVideoOptions() : null,
            options != null ? options.getOutgoingAudioOptions() : null);
        String[] mris = IdentifierHelpers.convertIdentifiersToMris(participants);
        Out<Long> call = new Out<>();
        Out<ErrorInfo> error = new Out<>();
        Status status = NativeLibrary.sam_call_agent_start_call(handle, mris, options != null ? options.getHandle() : 0, call, error);
        NativeLibraryHelpers.checkStatus(status, error.value);
        return Call.getInstance(call.value, true);
    }

    /** Joins a meeting by its locator; the call may wait IN_LOBBY until someone admits it. */
    public Call join(Context appContext, JoinMeetingLocator locator, JoinCallOptions options) {
        PermissionUtility.throwIfNotAppropriatePermissions(appContext, options != null ? options.getOutgoingVideoOptions() : null,
            options != null ? options.getOutgoingAudioOptions() : null);
        Out<Long> call = new Out<>();
        Out<ErrorInfo> error = new Out<>();
        Status status = NativeLibrary.sam_call_agent_join(handle, locator.getHandle(), options != null ? options.getHandle() : 0, call, error);
        NativeLibraryHelpers.checkStatus(status, error.value);
        return Call.getInstance(call.value, true);
    }

    public void addOnIncomingCallListener(IncomingCallListener listener) {
        OnIncomingCallListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_agent_set_on_incoming_call(handle, handle, this));
    }

    public void removeOnIncomingCallListener(IncomingCallListener listener) {
        OnIncomingCallListeners.remove(listener);
    }

    void addTelecomManagerOnIncomingCallListenerInternal(TelecomManagerIncomingCallListener listener) {
        OnTelecomManagerIncomingCallListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_agent_set_on_telecom_manager_incoming_call(handle, handle, this));
    }

    /** Raised by the core, or by TelecomConnection once Telecom shows the incoming call. */
    static void TriggerOnIncomingCallStaticHandler(long objectHandle, long incomingCallHandle) {
        CallAgent instance = ProjectedObjectCache.getOrCreate(objectHandle, ModelClass.CallAgent, CallAgent.class, false);
        if (instance != null) {
            IncomingCall incomingCall = incomingCallHandle != 0 ? IncomingCall.getInstance(incomingCallHandle, false) : null;
            for (IncomingCallListener listener : instance.OnIncomingCallListeners) listener.onIncomingCall(incomingCall);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnIncomingCallStaticHandler(long objectHandle, long incomingCallHandle) {
        TriggerOnIncomingCallStaticHandler(objectHandle, incomingCallHandle);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnTelecomManagerIncomingCallStaticHandler(long objectHandle, long eventHandle) {
        CallAgent instance = ProjectedObjectCache.getOrCreate(objectHandle, ModelClass.CallAgent, CallAgent.class, false);
        if (instance != null) {
            TelecomManagerIncomingCallEvent event = TelecomManagerIncomingCallEvent.getInstance(eventHandle, false);
            for (TelecomManagerIncomingCallListener listener : instance.OnTelecomManagerIncomingCallListeners) listener.onTelecomManagerIncomingCall(event);
        }
    }

    public void addOnCallsUpdatedListener(CallsUpdatedListener listener) {
        OnCallsUpdatedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_common_call_agent_set_on_calls_updated(handle, handle, this));
    }

    public void removeOnCallsUpdatedListener(CallsUpdatedListener listener) {
        OnCallsUpdatedListeners.remove(listener);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnCallsUpdatedStaticHandler(long objectHandle, long eventArgsHandle) {
        CallAgent instance = getInstance(objectHandle, false);
        if (instance != null) {
            CallsUpdatedEvent event = CallsUpdatedEvent.getInstance(eventArgsHandle, false);
            for (CallsUpdatedListener listener : instance.OnCallsUpdatedListeners) listener.onCallsUpdated(event);
        }
    }
}
