package com.azure.android.communication.calling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Supplier;

/** Survey feature for call. */
public final class SurveyCallFeature extends CallFeature {

    /**
     * Creates an instance with the given member variables.
     *
     * @param handle Handle to the native object.
     * @param cleanCache Whether or not we call native code on release
     */
    public SurveyCallFeature(long handle, boolean cleanCache) {
        super(handle, cleanCache);
    }

    /**
     * Method to get the static instance of the object
     *
     * @param handle Handle to the native object.
     * @param cleanParentCache Whether or not we set cleanCache
     *
     * @return SurveyCallFeature instance.
     */
    public static SurveyCallFeature getInstance(long handle, boolean cleanParentCache) {
        if (cleanParentCache) {
            // On a cache hit, the native reference passed in is released, because the cached
            // wrapper already holds one.
            return ProjectedObjectCache.getOrCreate(
                    handle,
                    ModelClass.SurveyCallFeature,
                    SurveyCallFeature.class,
                    true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_call_feature_release(handle);
                        }
                    });
        }

        return ProjectedObjectCache.getOrCreate(
                handle,
                ModelClass.SurveyCallFeature,
                SurveyCallFeature.class,
                false);
    }

    private CompletableFuture<CallSurveyResult> submitSurveyInternal(final CallSurvey survey) {
        // The handle is captured before the task is queued, so the task uses the value current at
        // call time.
        final long handle = this.handle;

        return CompletableFuture.supplyAsync(new Supplier<CallSurveyResult>() {
            public CallSurveyResult get() {
                Out<ErrorInfo> _error = new Out<ErrorInfo>();

                // A null survey reaches native code as handle 0.
                long _survey = (survey != null) ? survey.getHandle() : 0;
                Out<Long> _result = new Out<Long>();

                // A failure status, together with the native error info, is checked inside the
                // task, so if checkStatus throws, the future completes exceptionally.
                NativeLibraryHelpers.checkStatus(
                    handle,
                    NativeLibrary.sam_survey_call_feature_submit_survey_internal(
                        handle,
                        _survey,
                        _result,
                        _error),
                        _error.value);

                // The result handle is wrapped with cleanParentCache true, so an existing cached
                // wrapper is reused.
                return CallSurveyResult.getInstance(_result.value, true);
            }
        }, executor);
    }

    /** @return long - Handle to underlying native object. */
    public long getHandle() {
        return handle;
    }

    /**
     * Starts a survey.
     *
     * @return A CompletableFuture of a CallSurvey instance.
     */
    public CompletableFuture startSurvey()  {
        final long handle = this.handle;

        // Runs on the shared executor and wraps the new survey handle with cleanParentCache true.
        return CompletableFuture.supplyAsync(new Supplier<CallSurvey>() {
            public CallSurvey get() {
                Out<ErrorInfo> _error = new Out<ErrorInfo>();
                Out<Long> _survey = new Out<Long>();

                NativeLibraryHelpers.checkStatus(
                    handle,
                    NativeLibrary.sam_survey_call_feature_start_survey(
                        handle,
                        _survey,
                        _error),
                    _error.value);

                return CallSurvey.getInstance(_survey.value, true);
            }
        }, executor);
    }

    /**
     * Submits the survey to Azure Communication Services.
     *
     * @param survey  the prepared CallSurvey.
     * @return A CompletableFuture of a CallSurveyResult.
     */
    public CompletableFuture submitSurvey(CallSurvey survey)  {
        // Each issue set is read back and written again through its setter before submission. A
        // null survey throws here on the caller's thread, before any async work.
        survey.setOverallIssues(survey.getOverallIssues())
            .setAudioIssues(survey.getAudioIssues())
            .setVideoIssues(survey.getVideoIssues())
            .setScreenShareIssues(survey.getScreenShareIssues());
        return submitSurveyInternal(survey);
    }

    /**
     * One cached pool is shared by every SurveyCallFeature; threads are created on demand.
     */
    private final static ExecutorService executor = Executors.newCachedThreadPool();
}
