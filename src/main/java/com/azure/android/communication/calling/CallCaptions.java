/*
 * Wraps a native captions object identified by a handle. State is read through synchronous
 * getters, while start, stop and language changes run as futures on a shared cached pool. Each
 * native call returns a Status that NativeLibraryHelpers.checkStatus inspects together with the
 * handle, and results come back through Out holders that the native side fills. The constructor
 * adds a native reference unless the caller says one is already held, and registers the object in
 * ProjectedObjectCache; finalize releases that reference and zeroes the handle.
 */
package com.azure.android.communication.calling;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;

/**
 * Public Captions API for ACS SDK.
 */
public abstract class CallCaptions {
    /**
     * Native object pointer; finalize sets it to zero after releasing the reference.
     */
    long handle;

    /**
     * Shared by all instances, so each asynchronous operation runs on a pool thread rather than on
     * the caller's thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();


    /**
     * When hasAlreadyBeenRetained is false the object takes its own native reference; in either
     * case finalize releases exactly one.
     */
    public CallCaptions(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
        if (!hasAlreadyBeenRetained) {
            NativeLibrary.sam_call_captions_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

    /**
     * Returns the raw native array, whereas getSupportedSpokenLanguages wraps the same kind of
     * result in a list.
     */
    private String[] getSupportedSpokenLanguagesInternal() {
        Out<String[]> resultValue = new Out<>();
        Out<Integer> valueSize = new Out<>();

        Status callResult = NativeLibrary.sam_call_captions_get_supported_spoken_languages_internal(this.handle, resultValue, valueSize);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        return resultValue.value;
    }

    @Override
    public void finalize() {
        Status callResult = NativeLibrary.sam_call_captions_release(this.handle);

        // The handle is checked before it is cleared, so any status error is reported against the
        // released object.
        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        this.handle = 0;
    }

    /**
     * Get current spoken language
     */
    public String getActiveSpokenLanguage() {
        Out<String> resultValue = new Out<>();

        Status callResult = NativeLibrary.sam_call_captions_get_active_spoken_language(this.handle, resultValue);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        return resultValue.value;
    }

    /**
     * Return the captions type.
     */
    public CaptionsType getCaptionsType() {
        Out<CaptionsType> resultValue = new Out<>();

        Status callResult = NativeLibrary.sam_call_captions_get_captions_type(this.handle, resultValue);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        return resultValue.value;
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * Get supported spoken languages for captions
     */
    public List<String> getSupportedSpokenLanguages() {
        Out<String[]> resultValue = new Out<>();
        Out<Integer> valueSize = new Out<>();

        Status callResult = NativeLibrary.sam_call_captions_get_supported_spoken_languages(this.handle, resultValue, valueSize);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        // Arrays.asList gives a fixed-size list backed by the array: set works, but add and remove
        // throw UnsupportedOperationException.
        return Arrays.asList(resultValue.value);
    }

    /**
     * Returns true if the captions feature is enabled.
     */
    public boolean isEnabled() {
        Out<Boolean> resultValue = new Out<>();

        Status callResult = NativeLibrary.sam_call_captions_get_is_enabled(this.handle, resultValue);

        NativeLibraryHelpers.checkStatus(this.handle, callResult);

        return resultValue.value;
    }

    /**
     * Set spoken language
     */
    public CompletableFuture setSpokenLanguage(final String language) {
        // Capture the handle now so the async call uses the value at call time.
        final long captionsHandle = this.handle;

        Runnable run = new Runnable() {
            @Override
            public void run() {
                Status callResult = NativeLibrary.sam_call_captions_set_spoken_language(captionsHandle, language);

                NativeLibraryHelpers.checkStatus(captionsHandle, callResult);
            }
        };

        // checkStatus runs on the pool thread, so any exception it throws completes the returned
        // future exceptionally instead of reaching the caller directly.
        CompletableFuture completableFuture = CompletableFuture.runAsync(run, executor);

        return completableFuture;
    }

    /**
     * Start captions with the given options.
     */
    public CompletableFuture startCaptions(final StartCaptionsOptions options) {
        // Capture the handle now so the async call uses the value at call time.
        final long captionsHandle = this.handle;

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Null options are passed to native code as a zero handle.
                long optionsHandle = options != null ? options.getHandle() : 0;

                Status callResult = NativeLibrary.sam_call_captions_start_captions(captionsHandle, optionsHandle);

                NativeLibraryHelpers.checkStatus(captionsHandle, callResult);
            }
        };

        CompletableFuture completableFuture = CompletableFuture.runAsync(run, executor);

        return completableFuture;
    }

    /** 
     * Stop captions.
     */
    public CompletableFuture stopCaptions() {
        // Capture the handle now so the async call uses the value at call time.
        final long captionsHandle = this.handle;

        Runnable run = new Runnable() {
            @Override
            public void run() {
                Status callResult = NativeLibrary.sam_call_captions_stop_captions(captionsHandle);

                NativeLibraryHelpers.checkStatus(captionsHandle, callResult);
            }
        };

        // As with the other async calls, a failed status surfaces only through the returned
        // future.
        CompletableFuture completableFuture = CompletableFuture.runAsync(run, executor);

        return completableFuture;
    }
}
