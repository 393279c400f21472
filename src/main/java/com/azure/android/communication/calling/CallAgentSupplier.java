/*
 * Builds a CallAgent on a worker thread; CallClient.createCallAgent runs this Supplier. get()
 * creates an InternalTokenProvider whose listener fetches a token from the credential whenever
 * native code asks for one. It then makes sure the owning client has initialization options and
 * blocks until the client's native creation future finishes. When telecom options are present, the
 * telecom context is stored first, and each incoming-call event on the new agent starts an
 * incoming telecom connection. Before get() returns a non-null agent, the client's device manager
 * is awaited on a separate thread and handed to the VideoOrientationManager.
 */
package com.azure.android.communication.calling;

import android.content.Context;

import com.azure.android.communication.common.CommunicationAccessToken;
import com.azure.android.communication.common.CommunicationTokenCredential;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;
import java9.util.concurrent.CompletionException;
import java9.util.function.Supplier;

class CallAgentSupplier implements Supplier {
    /**
     * Client whose initialization options and device manager get() uses; createCallAgent passes
     * the same client here and as callClient.
     */
    final CallClient owner;
    final CommunicationTokenCredential tokenCredential;
    final Context appContext;
    final CallAgentOptions callAgentOptions;
    /**
     * Client whose createCallAgentInternal builds the native agent.
     */
    final CallClient callClient;

    public static void applyDeviceManager(Context appContext, CompletableFuture deviceManagerFutureCompletableFuture) {
        applyDeviceManagerInternal(appContext, deviceManagerFutureCompletableFuture);
    }

    /**
     * Called for each incoming-call event on an agent that was created with telecom options.
     */
    public static void startTelecomConnection(TelecomManagerOptions telecomManagerOptions, TelecomManagerIncomingCallEvent telecomManagerIncomingCallEvent) {
        startTelecomConnectionInternal(telecomManagerOptions, telecomManagerIncomingCallEvent);
    }

    public CallAgentSupplier(CallClient owner, CommunicationTokenCredential tokenCredential, Context appContext, CallAgentOptions callAgentOptions, CallClient callClient) {
        this.owner = owner;
        this.tokenCredential = tokenCredential;
        this.appContext = appContext;
        this.callAgentOptions = callAgentOptions;
        this.callClient = callClient;
    }

    private static void startTelecomConnectionInternal(TelecomManagerOptions telecomManagerOptions, TelecomManagerIncomingCallEvent telecomManagerIncomingCallEvent) {
        // Uses the native handles of the incoming call and its agent, plus the configured phone
        // account id, with the context that get() stored through
        // TelecomConnectionManager.setContext.
        TelecomConnectionManager.startIncomingConnection(TelecomConnectionManager.getContext(), telecomManagerIncomingCallEvent.getIncomingCall().getHandle(), telecomManagerIncomingCallEvent.getCallagent().getHandle(), telecomManagerOptions.getPhoneAccountId());
    }

    private static void applyDeviceManagerInternal(Context appContext, CompletableFuture deviceManagerFutureCompletableFuture) {
        VideoOrientationManager videoOrientationManagerInstance = null;
        try {
            videoOrientationManagerInstance = VideoOrientationManager.getInstance(appContext);
            // Blocks until the device manager future completes; if it fails, the
            // ExecutionException branch only prints the error and setDeviceManager is never
            // called.
            videoOrientationManagerInstance.setDeviceManager((DeviceManager) deviceManagerFutureCompletableFuture.get());
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so code further up on this thread can still see the
            // interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CallAgent get() {
        // The token is requested on every native token request, so each request receives a
        // current token.
        InternalTokenProvider tokenProvider = new InternalTokenProvider();
        tokenProvider.addOnTokenRequestedListener(provider -> {
            try {
                CompletableFuture<CommunicationAccessToken> accessTokenPromise = tokenCredential.getToken();
                // Blocks the requesting thread until the credential's future completes; any
                // failure, including a failed or cancelled future, is caught below and reported
                // through setError.
                CommunicationAccessToken token = accessTokenPromise.get();
                provider.parseToken(token.getToken());
                // When checkTokenScope fails, the provider receives the scope error text instead
                // of being left with only the parsed token.
                if (!provider.checkTokenScope()) {
                    provider.setError("AccessToken does not contain 'voip' or 'voip.join' scope");
                }
            } catch (Exception e) {
                provider.setError("Failed to fetch token:" + e.getMessage());
            }
        });
        CallAgent callAgent = null;
        try {
            CallClient callClientInstance = owner;
            // Initialization options must exist before the native agent is created; defaults are
            // installed only when none are set yet.
            callClientInstance.setInitializationOptionsIfNotExists(appContext);
            CommonCallAgentOptions commonCallAgentOptions = callAgentOptions;
            if (commonCallAgentOptions != null && commonCallAgentOptions.getTelecomManagerOptions() != null) {
                TelecomManagerOptions telecomManagerOptions = callAgentOptions.getTelecomManagerOptions();
                // Stored before creation so that startTelecomConnection can read it once
                // incoming-call events arrive.
                TelecomConnectionManager.setContext(appContext);
                // get() blocks this supplier's thread while the native creation runs on the
                // client's executor.
                callAgent = (CallAgent) callClient.createCallAgentInternal(tokenProvider, callAgentOptions).get();
                // The listener captures the options read above, so every incoming call uses the
                // phone account id they hold.
                callAgent.addTelecomManagerOnIncomingCallListenerInternal(event -> startTelecomConnection(telecomManagerOptions, event));
            } else {
                callAgent = (CallAgent) callClient.createCallAgentInternal(tokenProvider, callAgentOptions).get();
            }
        } catch (InterruptedException | ExecutionException e) {
            ((Throwable) e).printStackTrace();
            // Throwing CompletionException makes the future from createCallAgent complete
            // exceptionally with the original cause.
            throw new CompletionException((Throwable) e);
        }
        if (callAgent != null) {
            CompletableFuture deviceManagerFutureCompletableFuture = owner.getDeviceManager(appContext);
            ExecutorService deviceManagerCompletableFutureExecutor = Executors.newCachedThreadPool();
            // The device manager is awaited on its own thread, so get() returns the agent without
            // waiting for it.
            deviceManagerCompletableFutureExecutor.submit(() -> applyDeviceManager(appContext, deviceManagerFutureCompletableFuture));
        }
        return callAgent;
    }
}
