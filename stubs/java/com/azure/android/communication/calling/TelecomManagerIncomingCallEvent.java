// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class TelecomManagerIncomingCallEvent {
    long handle;

    public TelecomManagerIncomingCallEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static TelecomManagerIncomingCallEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.TelecomManagerIncomingCallEvent, TelecomManagerIncomingCallEvent.class, hasAlreadyBeenRetained);
    }

    public CommonIncomingCall getIncomingCall() {
        Out<Long> call = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_telecom_manager_incoming_call_event_get_incoming_call(handle, call));
        return Factories.CommonIncomingCallFactory(call.value, false);
    }

    public CommonCallAgent getCallagent() {
        Out<Long> agent = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_telecom_manager_incoming_call_event_get_call_agent(handle, agent));
        return Factories.CommonCallAgentFactory(agent.value, false);
    }
}
