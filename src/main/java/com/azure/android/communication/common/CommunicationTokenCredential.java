/*
 * Wraps a user credential chosen by the constructor: a static one for a raw token string, or an
 * auto-refreshing one built from refresh options. getToken delegates to that credential until
 * dispose has been called. After that it returns a future that has already failed.
 */
package com.azure.android.communication.common;

import com.azure.android.core.logging.ClientLogger;

import java9.util.concurrent.CompletableFuture;

public final class CommunicationTokenCredential {
    private final ClientLogger logger = new ClientLogger(CommunicationTokenCredential.class);
    private final UserCredential userCredential;

    public CommunicationTokenCredential(String str) {
        this.userCredential = new StaticUserCredential(str);
    }

    public void dispose() {
        this.userCredential.dispose();
    }

    /**
     * Once the credential is disposed, the IllegalStateException is logged and returned as a
     * failed future rather than thrown, so callers see the error only when they read the future.
     */
    public CompletableFuture<CommunicationAccessToken> getToken() {
        if (this.userCredential.isDisposed()) {
            return CompletableFuture.failedFuture(this.logger.logExceptionAsError(new IllegalStateException("UserCredential has been disposed.")));
        }
        return this.userCredential.getToken();
    }

    public CommunicationTokenCredential(CommunicationTokenRefreshOptions communicationTokenRefreshOptions) {
        this.userCredential = new AutoRefreshUserCredential(communicationTokenRefreshOptions);
    }
}
