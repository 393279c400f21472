/*
 * Owns a native calling-client handle and is the entry point for call agents and the device
 * manager. The static block loads the native libraries when the class is initialized, before any
 * constructor can call into them. createCallAgent and createTeamsCallAgent give a supplier to a
 * new pool; the supplier installs default initialization options and then calls the
 * package-private create...Internal methods, which run native creation on this class's shared
 * executor. getDeviceManager likewise makes sure initialization options exist before the native
 * lookup. Constructors add or adopt a native reference and finalize releases it, while dispose
 * calls the native dispose without releasing that reference.
 */
package com.azure.android.communication.calling;

import android.content.Context;

import com.azure.android.communication.common.CommunicationTokenCredential;
import com.microsoft.media.RtcPalEnvironment;

import io.sentry.android.core.ContextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Supplier;

/**
 * Public surface for Azure Communication Service's Calling functionality.
 */
public final class CallClient {
    /**
     * Native client pointer; finalize sets it to zero after releasing the reference.
     */
    long handle;

    /**
     * Shared by all clients for native agent creation and device manager lookup.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    static {
        // An UnsatisfiedLinkError thrown here propagates out of class initialization, so the class
        // cannot be used after a failed load.
        loadNativeLibraries();
    }

    /**
     * Create a new CallClient with no CallClientOptions.
     */
    public CallClient() {
        Out<Long> handleLong = new Out<>();

        Status callResult = NativeLibrary.sam_call_client_create(handleLong);

        // The handle is stored before checkStatus, so the status check is made against the handle
        // the native side returned.
        this.handle = handleLong.value;
        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        ProjectedObjectCache.add(this, this.handle);
    }

    /**
     * Create a new CallClient with a custom CallClientOptions.
     */
    public CallClient(CallClientOptions callClientOptions) {
        // Null options are passed to native code as a zero handle.
        long optionsHandle = callClientOptions != null ? callClientOptions.getHandle() : 0;

        Out<Long> handleLong = new Out<>();

        Status callResult = NativeLibrary.sam_call_client_create_call_client_options_options(optionsHandle, handleLong);

        this.handle = handleLong.value;
        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        ProjectedObjectCache.add(this, this.handle);
    }

    /**
     * The future completes on the shared executor; both supplier classes block on it with get().
     */
    final CompletableFuture createCallAgentInternal(InternalTokenProvider tokenProvider, CallAgentOptions callAgentOptions) {
        // Make sure resource we care about keep valid during async call.
        final long callClientHandle = this.handle;

        Supplier<CallAgent> run = new Supplier<CallAgent>() {
            @Override
            public CallAgent get() {
                Out<ErrorInfo> errorOut = new Out<>();
                // Handles are read when the task runs on the pool thread, not when it is queued.
                long internalTokenProviderHandle = tokenProvider != null ? tokenProvider.getHandle() : 0;
                long callAgentOptionsHandle = callAgentOptions != null ? callAgentOptions.getHandle() : 0;
                Out<Long> handleLong = new Out<>();

                Status callResult = NativeLibrary.sam_call_client_create_call_agent_internal(callClientHandle, internalTokenProviderHandle, callAgentOptionsHandle, handleLong, errorOut);

                // The ErrorInfo that native code fills is passed to checkStatus along with the
                // status, so a failure is reported with it.
                NativeLibraryHelpers.checkStatus(callClientHandle, callResult, errorOut.value);

                // Passing true means the reference that native creation returned is handed to the
                // new Java object rather than taken again.
                return CallAgent.getInstance(handleLong.value, true);
            }
        };

        CompletableFuture completableFuture = CompletableFuture.supplyAsync(run, executor);

        return completableFuture;
    }

    /**
     * Same flow as createCallAgentInternal, but it uses the Teams native entry point and returns a
     * TeamsCallAgent.
     */
    final CompletableFuture createTeamsCallAgentInternal(InternalTokenProvider tokenProvider, TeamsCallAgentOptions teamsCallAgentOptions) {
        // Make sure resource we care about keep valid during async call.
        final long callClientHandle = this.handle;

        Supplier<TeamsCallAgent> run = new Supplier<TeamsCallAgent>() {
            @Override
            public TeamsCallAgent get() {
                Out<ErrorInfo> errorOut = new Out<>();
                long internalTokenProviderHandle = tokenProvider != null ? tokenProvider.getHandle() : 0;
                long teamsCallAgentOptionsHandle = teamsCallAgentOptions != null ? teamsCallAgentOptions.getHandle() : 0;
                Out<Long> handleLong = new Out<>();

                Status callResult = NativeLibrary.sam_call_client_create_teams_call_agent_internal(callClientHandle, internalTokenProviderHandle, teamsCallAgentOptionsHandle, handleLong, errorOut);

                NativeLibraryHelpers.checkStatus(callClientHandle, callResult, errorOut.value);

                return TeamsCallAgent.getInstance(handleLong.value, true);
            }
        };

        CompletableFuture completableFuture = CompletableFuture.supplyAsync(run, executor);

        return completableFuture;
    }

    private void disposeInternal() {
        Status callResult = NativeLibrary.sam_call_client_dispose_internal(this.handle);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);
    }

    /**
     * Only getDeviceManager calls this, after it has made sure initialization options exist.
     */
    private CompletableFuture getDeviceManagerInternal() {
        // Make sure resource we care about keep valid during async call.
        final long callClientHandle = this.handle;

        Supplier<DeviceManager> run = new Supplier<DeviceManager>() {
            @Override
            public DeviceManager get() {
                Out<Long> handleLong = new Out<>();

                Status callResult = NativeLibrary.sam_call_client_get_device_manager_internal(callClientHandle, handleLong);

                NativeLibraryHelpers.checkStatus(callClientHandle, callResult);

                return DeviceManager.getInstance(handleLong.value, true);
            }
        };

        CompletableFuture completableFuture = CompletableFuture.supplyAsync(run, executor);

        return completableFuture;
    }

    private InitializationOptions getInitializationOptions() {
        Out<Long> handleLong = new Out<>();

        Status callResult = NativeLibrary.sam_call_client_get_initialization_options(this.handle, handleLong);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        // A zero handle means no options have been set; setInitializationOptionsIfNotExists
        // depends on the null returned in that case.
        if (handleLong.value != 0){
            return InitializationOptions.getInstance(handleLong.value, true);
        }

        return null;
    }

    /**
     * When hasAlreadyBeenRetained is true and the cache already holds an object for this handle,
     * the listener releases the reference the caller brought, because the cached object already
     * holds its own.
     */
    public static CallClient getInstance(long handle, boolean hasAlreadyBeenRetained) {
        CallClient result;
        if (hasAlreadyBeenRetained) {
            final long handleFinal = handle;
            ProjectedObjectCacheListener cacheListener = new ProjectedObjectCacheListener(){
                @Override
                public void onCacheHit(){
                    NativeLibrary.sam_call_client_release(handleFinal);
                }
            };

            result = ProjectedObjectCache.getOrCreate(handle, ModelClass.CallClient, CallClient.class, true, cacheListener);
        } else {
            result = ProjectedObjectCache.getOrCreate(handle, ModelClass.CallClient, CallClient.class, false);
        }

        return result;
    }

    private InternalCallClientEvents getInternalEventsEmitter() {
        Out<Long> handleLong = new Out<>();

        Status callResult = NativeLibrary.sam_call_client_get_internal_events_emitter(this.handle, handleLong);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        if (handleLong.value != 0){
            return InternalCallClientEvents.getInstance(handleLong.value, true);
        }

        return null;
    }

    public static void loadNativeLibraries() {
        // Libraries load in this order; the first failure is logged and rethrown, so the libraries
        // after it in the list are never tried.
        String[] libraries = {"c++_shared", "skypert", "RtmMediaManagerDyn", "ACSCallingShared"};
        for (String library : libraries) {
            try {
                System.loadLibrary(library);
            } catch (UnsatisfiedLinkError e) {
                String errorMessage = String.format("Native library %s failed to load during initialization.\n%s", library, e);
                android.util.Log.e("CallClient", errorMessage);
                throw e;
            }
        }
    }

    private CallClient setInitializationOptions(InitializationOptions initializationOptions) {
        long initializationOptionsHandle = initializationOptions != null ? initializationOptions.getHandle() : 0;

        Status callResult = NativeLibrary.sam_call_client_set_initialization_options(this.handle, initializationOptionsHandle);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        return this;
    }

    /**
     * Defaults are installed only when native code reports no options, so options set earlier are
     * kept. For example, with a files directory F, data goes to F/dataPath and the log to
     * F/acs_sdk.blog. RtcPalEnvironment receives the context before the options are set.
     */
    final void setInitializationOptionsIfNotExists(Context appContext) {
        if (this.getInitializationOptions() == null) {
            RtcPalEnvironment.setContext(appContext);
            InitializationOptions initializationOptions = new InitializationOptions();
            initializationOptions.setDataPath(appContext.getFilesDir().getAbsolutePath() + "/dataPath");
            initializationOptions.setLogFileName(appContext.getFilesDir().getAbsolutePath() + "/acs_sdk.blog");
            this.setInitializationOptions(initializationOptions);
        }
    }

    private CallClient setInternalEventsEmitter(InternalCallClientEvents emitter) {
        long emitterHandle = emitter != null ? emitter.getHandle() : 0;

        Status callResult = NativeLibrary.sam_call_client_set_internal_events_emitter(this.handle, emitterHandle);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        return this;
    }

    /**
     * Creates CallAgent.
     *
     * @param appContext             Android Context.
     * @param tokenCredential        An instance of {@link CommunicationTokenCredential}.
     *                               <p><b>Note:</b> The token must contain 'voip' or 'voip.join' scope.</p>
     * @param callAgentOptions       (Optional) An instance of {@link CallAgentOptions}.
     * @return {@link CompletableFuture} that resolves {@link CallAgent}.
     */
    public CompletableFuture<CallAgent> createCallAgent(
        Context appContext,
        CommunicationTokenCredential tokenCredential,
        CallAgentOptions callAgentOptions) {

        // The supplier runs on a new cached pool, and this client is passed both as owner and as
        // the client that creates the native agent.
        return CompletableFuture.supplyAsync(new CallAgentSupplier(this, tokenCredential, appContext, callAgentOptions, this), Executors.newCachedThreadPool());
    }

    /**
     * Creates TeamsCallAgent.
     *
     * @param appContext             Android Context.
     * @param tokenCredential        An instance of {@link CommunicationTokenCredential}.
     * @param teamsCallAgentOptions  (Optional) An instance of {@link TeamsCallAgentOptions}.
     * @return {@link CompletableFuture} that resolves {@link TeamsCallAgent}.
     */
    public CompletableFuture<TeamsCallAgent> createTeamsCallAgent(
            Context appContext,
            CommunicationTokenCredential tokenCredential,
            TeamsCallAgentOptions teamsCallAgentOptions) {

        // Same as createCallAgent, but uses the Teams supplier and options type.
        return CompletableFuture.supplyAsync(new TeamsCallAgentSupplier(this, tokenCredential, appContext, teamsCallAgentOptions, this), Executors.newCachedThreadPool());
    }

    /**
     * Creates CallAgent without CallAgentOptions.
     *
     * @param appContext             Android Context.
     * @param tokenCredential        An instance of {@link CommunicationTokenCredential}.
     *                               <p><b>Note:</b> The token must contain 'voip' or 'voip.join' scope.</p>
     * @return {@link CompletableFuture} that resolves {@link CallAgent}.
     */
    public CompletableFuture<CallAgent> createCallAgent(Context appContext, CommunicationTokenCredential tokenCredential) {
        // With null options, the supplier skips telecom setup.
        return createCallAgent(appContext, tokenCredential, null);
    }

    /**
     * Creates TeamsCallAgent without TeamsCallAgentOptions.
     *
     * @param appContext             Android Context.
     * @param tokenCredential        An instance of {@link CommunicationTokenCredential}.
     * @return {@link CompletableFuture} that resolves {@link TeamsCallAgent}.
     */
    public CompletableFuture<TeamsCallAgent> createTeamsCallAgent(Context appContext, CommunicationTokenCredential tokenCredential) {
        return createTeamsCallAgent(appContext, tokenCredential, null);
    }

    /**
     * Destroy native resources explicitly.
     */
    public void dispose() {
        // The device manager is cleared from the orientation manager before native teardown.
        VideoOrientationManager.resetDeviceManager();

        // Unlike finalize, this neither calls sam_call_client_release nor clears the handle.
        Status callResult = NativeLibrary.sam_call_client_dispose_internal(this.handle);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);
    }

    /**
     * Call client destructor.
     */
    @Override
    public void finalize() {
        VideoOrientationManager.resetDeviceManager();

        Status callResult = NativeLibrary.sam_call_client_release(this.handle);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        // Cleared after the release, so the handle is not used again on this object.
        this.handle = 0;
    }

    /**
     * Returns an instance of call client debug information.
     *
     * @return Call client debug information.
     */
    public CallDebugInfo getDebugInfo() {
        Out<Long> handleLong = new Out<>();

        Status callResult = NativeLibrary.sam_call_client_get_debug_info(this.handle, handleLong);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        // A zero handle means there is no debug info object, and null is returned.
        if (handleLong.value != 0){
            return CallDebugInfo.getInstance(handleLong.value, true);
        }

        return null;
    }

    /**
     * Get device manager, setting initialization options first if none exist.
     *
     * @param appContext Android Context.
     * @return {@link CompletableFuture} that resolves {@link DeviceManager}.
     */
    public CompletableFuture getDeviceManager(Context appContext) {
        // Options must exist before the native lookup; the returned future resolves on the shared
        // executor.
        setInitializationOptionsIfNotExists(appContext);
        return getDeviceManagerInternal();
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * When hasAlreadyBeenRetained is false the client adds its own native reference; with true it
     * adopts the caller's reference. In either case finalize releases one.
     */
    public CallClient(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
        if (!hasAlreadyBeenRetained) {
            NativeLibrary.sam_call_client_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }
}
