/*
 * Builds a TeamsCallAgent on a worker thread; CallClient.createTeamsCallAgent runs this Supplier.
 * get() creates an InternalTokenProvider whose listener fetches and parses a credential token on
 * each native request, with no scope check. It then makes sure the owning client has
 * initialization options and blocks until the client's native Teams creation future finishes. When
 * telecom options are present, the telecom context is stored first, and each incoming-call event
 * starts a Teams incoming connection. Before a non-null agent is returned, the device manager is
 * awaited on a separate thread and given to the VideoOrientationManager.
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

class TeamsCallAgentSupplier implements Supplier {
    /**
     * Client whose initialization options and device manager get() uses; createTeamsCallAgent
     * passes the same client here and as callClient.
     */
    final CallClient owner;
    final CommunicationTokenCredential tokenCredential;
    final Context appContext;
    final TeamsCallAgentOptions teamsCallAgentOptions;
    /**
     * Client whose createTeamsCallAgentInternal builds the native agent.
     */
    final CallClient callClient;

    /**
     * Called for each incoming-call event on a Teams agent that was created with telecom options.
     */
    public static void startTelecomTeamsConnection(TelecomManagerOptions telecomManagerOptions, TelecomManagerIncomingCallEvent telecomManagerIncomingCallEvent) {
        startTelecomTeamsConnectionInternal(telecomManagerOptions, telecomManagerIncomingCallEvent);
    }

    public static void applyDeviceManager(Context appContext, CompletableFuture deviceManagerFutureCompletableFuture) {
        applyDeviceManagerInternal(appContext, deviceManagerFutureCompletableFuture);
    }

    public TeamsCallAgentSupplier(CallClient owner, CommunicationTokenCredential tokenCredential, Context appContext, TeamsCallAgentOptions teamsCallAgentOptions, CallClient callClient) {
        this.owner = owner;
        this.tokenCredential = tokenCredential;
        this.appContext = appContext;
        this.teamsCallAgentOptions = teamsCallAgentOptions;
        this.callClient = callClient;
    }

    private static void startTelecomTeamsConnectionInternal(TelecomManagerOptions telecomManagerOptions, TelecomManagerIncomingCallEvent telecomManagerIncomingCallEvent) {
        // Uses the native handles of the incoming call and its agent, plus the configured phone
        // account id, with the context that get() stored.
        TelecomConnectionManager.startTeamsIncomingConnection(TelecomConnectionManager.getContext(), telecomManagerIncomingCallEvent.getIncomingCall().getHandle(), telecomManagerIncomingCallEvent.getCallagent().getHandle(), telecomManagerOptions.getPhoneAccountId());
    }

    private static void applyDeviceManagerInternal(Context appContext, CompletableFuture deviceManagerFutureCompletableFuture) {
        VideoOrientationManager videoOrientationManagerInstance = null;
        try {
            videoOrientationManagerInstance = VideoOrientationManager.getInstance(appContext);
            // Blocks until the device manager future completes; if it fails, the error is only
            // printed and setDeviceManager is never called.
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
    public TeamsCallAgent get() {
        InternalTokenProvider tokenProvider = new InternalTokenProvider();
        CommunicationTokenCredential communicationTokenCredentialFinal = tokenCredential;
        tokenProvider.addOnTokenRequestedListener(provider -> {
            try {
                // As on the CallAgent path, each native token request calls getToken() again; here
                // the token's scope is not checked.
                CommunicationAccessToken token = communicationTokenCredentialFinal.getToken().get();
                provider.parseToken(token.getToken());
            } catch (Exception e) {
                // Any failure, including a failed token future, is reported to native code through
                // setError instead of being thrown.
                provider.setError("Failed to fetch token:" + e.getMessage());
            }
        });
        TeamsCallAgent teamsCallAgent = null;
        try {
            // Initialization options must exist before native creation; defaults are installed
            // only when none are set yet.
            owner.setInitializationOptionsIfNotExists(appContext);
            CommonCallAgentOptions commonTeamsCallAgentOptions = teamsCallAgentOptions;
            if (commonTeamsCallAgentOptions != null && commonTeamsCallAgentOptions.getTelecomManagerOptions() != null) {
                TelecomManagerOptions telecomManagerOptions = teamsCallAgentOptions.getTelecomManagerOptions();
                // Stored before creation so that startTelecomTeamsConnection can read it when
                // incoming calls arrive.
                TelecomConnectionManager.setContext(appContext);
                // get() blocks this supplier's thread while native creation runs on the client's
                // executor.
                teamsCallAgent = (TeamsCallAgent) callClient.createTeamsCallAgentInternal(tokenProvider, teamsCallAgentOptions).get();
                teamsCallAgent.addTelecomManagerOnIncomingCallListenerInternal(event -> startTelecomTeamsConnection(telecomManagerOptions, event));
            } else {
                teamsCallAgent = (TeamsCallAgent) callClient.createTeamsCallAgentInternal(tokenProvider, teamsCallAgentOptions).get();
            }
        } catch (InterruptedException | ExecutionException e) {
            ((Throwable) e).printStackTrace();
            // Throwing CompletionException makes the future from createTeamsCallAgent complete
            // exceptionally with the original cause.
            throw new CompletionException((Throwable) e);
        }
        if (teamsCallAgent != null) {
            CompletableFuture deviceManagerFutureCompletableFuture = owner.getDeviceManager(appContext);
            ExecutorService deviceManagerCompletableFutureExecutor = Executors.newCachedThreadPool();
            // The device manager is awaited on its own thread, so the agent is returned without
            // waiting for it.
            deviceManagerCompletableFutureExecutor.submit(() -> applyDeviceManager(appContext, deviceManagerFutureCompletableFuture));
        }
        return teamsCallAgent;
    }
}
