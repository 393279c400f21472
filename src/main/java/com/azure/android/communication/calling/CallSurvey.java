/*
 * Wraps a native call survey with four issue sets (audio, overall, screen share, video) and four
 * scores. Issue sets are held in Java fields: each setter stores the EnumSet, converts it to a
 * long with InternalObjectHelpers.enumSetToLong, and pushes that value to the native survey
 * through a private apply method. The issue getters return the stored field without asking the
 * native side. Scores are not held in Java: their getters fetch a native handle and wrap it, and
 * their setters send the score's handle. The varargs overloads build an EnumSet and delegate to
 * the set-based setters.
 */
package com.azure.android.communication.calling;

import java.util.Arrays;
import java.util.EnumSet;

public final class CallSurvey {

    /**
     * These fields start null and stay null until the matching setter runs, so each issue getter
     * returns null before then.
     */
    private EnumSet<AudioIssue> audioIssues;
    private EnumSet<CallIssue> callIssues;
    private EnumSet<ScreenShareIssue> screenShareIssues;
    private EnumSet<VideoIssue> videoIssues;
    long handle;

    public CallSurvey(long handle, boolean addef)  {
        this.handle = handle;
        if (!addef) {
            // With addef false a native reference is added for this wrapper; with true the handle
            // is expected to carry one already.
            NativeLibrary.sam_call_survey_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

    private void applyAudioIssues(long value) {
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_apply_audio_issues(this.handle, value));
    }

    private void applyOverallIssues(long value) {
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_apply_overall_issues(this.handle, value));
    }

    private void applyScreenShareIssues(long value) {
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_apply_screen_share_issues(this.handle, value));
    }

    private void applyVideoIssues(long value) {
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_apply_video_issues(this.handle, value));
    }

    public static CallSurvey getInstance(final long cookie, boolean addref) {
        if (addref) {
            // If the cache already holds a wrapper for this cookie, the listener releases one
            // native reference on it.
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallSurvey, CallSurvey.class, true, new ProjectedObjectCacheListener() {

                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_call_survey_release(cookie);
                }

            });
        }
        return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallSurvey, CallSurvey.class, false);
    }

    public void finalize(){
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_release(this.handle));
        this.handle = 0;
    }

    public EnumSet<AudioIssue> getAudioIssues() {
        EnumSet<AudioIssue> retval;
        // Returns the stored set itself, not a copy, so later changes to it do not reach the
        // native survey until setAudioIssues is called again.
        retval = this.audioIssues;
        return retval;
    }

    public CallSurveyScore getAudioScore() {
        CallSurveyScore retval;
        Out<Long> opVal = new Out<Long>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_get_audio_score(this.handle, opVal));
        // A zero handle means no audio score and gives null; otherwise the handle is wrapped with
        // addref true.
        if (opVal.value != 0) {
            retval = CallSurveyScore.getInstance(opVal.value, true);
        } else {
            retval = null;
        }
        return retval;
    }

    public long getHandle(){
        return this.handle;
    }

    public EnumSet<CallIssue> getOverallIssues() {
        EnumSet<CallIssue> retval;
        retval = this.callIssues;
        return retval;
    }

    public CallSurveyScore getOverallScore() {
        CallSurveyScore retval;
        Out<Long> opVal = new Out<Long>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_get_overall_score(this.handle, opVal));
        // As with the audio score, a zero handle gives null and any other handle is wrapped with
        // addref true.
        if (opVal.value != 0) {
            retval = CallSurveyScore.getInstance(opVal.value, true);
        } else {
            retval = null;
        }
        return retval;
    }

    public EnumSet<ScreenShareIssue> getScreenShareIssues() {
        EnumSet<ScreenShareIssue> retval;
        retval = this.screenShareIssues;
        return retval;
    }

    public CallSurveyScore getScreenShareScore() {
        CallSurveyScore retval;
        Out<Long> opVal = new Out<Long>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_get_screen_share_score(this.handle, opVal));
        if (opVal.value != 0) {
            retval = CallSurveyScore.getInstance(opVal.value, true);
        } else {
            retval = null;
        }
        return retval;
    }

    public EnumSet<VideoIssue> getVideoIssues() {
        EnumSet<VideoIssue> retval;
        retval = this.videoIssues;
        return retval;

    }

    public CallSurveyScore getVideoScore() {
        CallSurveyScore retval;
        Out<Long> opVal = new Out<Long>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_get_video_score(this.handle, opVal));
        if (opVal.value != 0) {
            retval = CallSurveyScore.getInstance(opVal.value, true);
        } else {
            retval = null;
        }
        return retval;
    }

    public CallSurvey setAudioIssues(EnumSet<AudioIssue> value) {
        // The field is assigned before the native apply, so if checkStatus throws, getAudioIssues
        // still returns the new set.
        this.audioIssues = value;
        long arg1 = InternalObjectHelpers.enumSetToLong(this.getAudioIssues());
        applyAudioIssues(arg1);

        return this;
    }

    public CallSurvey setAudioScore(CallSurveyScore arg0) {
        long arg1;
        // A null score is sent as handle 0; the method returns this for chaining.
        if (arg0 != null) {
            arg1 = arg0.getHandle();
        } else {
            arg1 = 0;
        }
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_set_audio_score(this.handle, arg1));
        return this;
    }

    public CallSurvey setOverallIssues(EnumSet<CallIssue> value) {
        // The overall issues are stored in the callIssues field, which getOverallIssues reads back
        // for the conversion.
        this.callIssues = value;
        long arg1 = InternalObjectHelpers.enumSetToLong(this.getOverallIssues());
        applyOverallIssues(arg1);
        return this;
    }

    public CallSurvey setOverallScore(CallSurveyScore arg0) {
        long arg1;
        if (arg0 != null) {
            arg1 = arg0.getHandle();
        } else {
            arg1 = 0;
        }
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_set_overall_score(this.handle, arg1));

        return this;
    }

    public CallSurvey setScreenShareIssues(EnumSet<ScreenShareIssue> value) {
        // As with the other issue setters, the field changes first, and the value sent to native
        // is derived from it.
        this.screenShareIssues = value;
        long arg1 = InternalObjectHelpers.enumSetToLong(this.getScreenShareIssues());
        applyScreenShareIssues(arg1);
        return this;
    }

    public CallSurvey setScreenShareScore(CallSurveyScore arg0) {
        long arg1;
        if (arg0 != null) {
            arg1 = arg0.getHandle();
        } else {
            arg1 = 0;
        }
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_set_screen_share_score(this.handle, arg1));

        return this;
    }

    public CallSurvey setVideoIssues(EnumSet<VideoIssue> value) {
        // The set is read back through getVideoIssues, so the converted long always matches what
        // the getter will return.
        this.videoIssues = value;
        long arg1 = InternalObjectHelpers.enumSetToLong(this.getVideoIssues());
        applyVideoIssues(arg1);
        return this;
    }

    /**
     * Defines the video issues that were encountered during the call.
     * @param values video issues
     * @return this survey
     */
    public CallSurvey setVideoIssues(VideoIssue... values) {
        // EnumSet.copyOf on a plain list throws IllegalArgumentException when the list is empty,
        // so calling this with no values throws rather than clearing; passing one constant twice
        // gives a one-element set.
        return (this.setVideoIssues(EnumSet.copyOf(Arrays.asList(values))));
    }
    public CallSurvey setScreenShareIssues(ScreenShareIssue... values) {
        // Calling with no values throws IllegalArgumentException from EnumSet.copyOf; duplicate
        // constants collapse into one.
        return (this.setScreenShareIssues(EnumSet.copyOf(Arrays.asList(values))));
    }
    public CallSurvey setAudioIssues(AudioIssue... values ) {
        // Calling with no values throws IllegalArgumentException from EnumSet.copyOf; duplicate
        // constants collapse into one.
        return (this.setAudioIssues(EnumSet.copyOf(Arrays.asList(values))));
    }
    public CallSurvey setOverallIssues(CallIssue... values) {
        // Calling with no values throws IllegalArgumentException from EnumSet.copyOf; duplicate
        // constants collapse into one.
        return (this.setOverallIssues(EnumSet.copyOf(Arrays.asList(values))));
    }

    public CallSurvey setVideoScore(CallSurveyScore arg0) {
        long arg1;
        // A null score is sent as handle 0, as in the other score setters.
        if (arg0 != null) {
            arg1 = arg0.getHandle();
        } else {
            arg1 = 0;
        }
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_survey_set_video_score(this.handle, arg1));

        return this;
    }

}
