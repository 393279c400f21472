// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java9.util.concurrent.CompletableFuture;

public abstract class CommonIncomingCall {
    long handle;
    private TelecomConnection telecomConnection;
    private final List<PropertyChangedListener> OnCallEndedListeners = new CopyOnWriteArrayList<>();

    public CommonIncomingCall(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    public String getId() {
        Out<String> id = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_common_incoming_call_get_id(handle, id));
        return id.value;
    }

    public CallerInfo getCallerInfo() {
        Out<Long> info = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_common_incoming_call_get_caller_info(handle, info));
        return CallerInfo.getInstance(info.value, true);
    }

    public CompletableFuture<Void> reject() {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_common_incoming_call_reject(handle)));
    }

    public void addOnCallEndedListener(PropertyChangedListener listener) {
        OnCallEndedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_common_incoming_call_set_on_call_ended(handle, handle, this));
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnCallEndedStaticHandler(long objectHandle, long eventArgsHandle) {
        CommonIncomingCall instance = Factories.CommonIncomingCallFactory(objectHandle, false);
        if (instance != null) {
            PropertyChangedEvent event = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;
            for (PropertyChangedListener listener : instance.OnCallEndedListeners) listener.onPropertyChanged(event);
        }
    }

    TelecomConnection getTelecomConnection() { return telecomConnection; }

    void setTelecomConnection(TelecomConnection connection) { telecomConnection = connection; }
}
