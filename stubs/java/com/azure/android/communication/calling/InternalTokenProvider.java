// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the agent's access token to the core whenever the core asks for one. */
class InternalTokenProvider {
    long handle;
    private final List<TokenRequestedListener> OnTokenRequestedListeners = new CopyOnWriteArrayList<>();

    InternalTokenProvider() {
        Out<Long> created = new Out<>();
        Status status = NativeLibrary.sam_internal_token_provider_create(created);
        handle = created.value;
        NativeLibraryHelpers.checkStatus(handle, status);
        ProjectedObjectCache.add(this, handle);
    }

    InternalTokenProvider(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    long getHandle() {
        return handle;
    }

    void addOnTokenRequestedListener(TokenRequestedListener listener) {
        OnTokenRequestedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_internal_token_provider_set_on_token_requested(handle, handle, this));
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnTokenRequestedStaticHandler(long objectHandle, long eventArgsHandle) {
        InternalTokenProvider instance = ProjectedObjectCache.getOrCreate(objectHandle, ModelClass.InternalTokenProvider, InternalTokenProvider.class, false);
        if (instance != null) {
            for (TokenRequestedListener listener : instance.OnTokenRequestedListeners) listener.onTokenRequested(instance);
        }
    }

    void parseToken(String token) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_internal_token_provider_parse_token(handle, token));
    }

    boolean checkTokenScope() {
        Out<Boolean> hasScope = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_internal_token_provider_check_token_scope(handle, hasScope));
        return hasScope.value;
    }

    void setError(String message) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_internal_token_provider_set_error(handle, message));
    }
}
