package com.azure.android.communication.calling;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Static permission checks run before media is enabled; the constructor exists but every member is
 * static.
 */
class PermissionUtility {

    public PermissionUtility() {}

    /**
     * Returns an appropriate exception based on your audio and video permissions.
     * @param audioPermission true if you have Audio permission. False otherwise.
     * @param videoPermission true if you have Video permission. False otherwise.
     * @return An exception that represents your Audio and Video Permissions.
     */
    public static CallingCommunicationException determineException(final boolean audioPermission, final boolean videoPermission) {
        // The combined case is tested first because each later branch checks only one flag.
        if (!audioPermission && !videoPermission) {
            return ErrorReporting.getExceptionBySubCode(
                    CallingCommunicationErrors.NO_AUDIO_AND_VIDEO_PERMISSION,
                    41097);
        }
        else if (!audioPermission) {
            return ErrorReporting.getExceptionBySubCode(
                    CallingCommunicationErrors.NO_AUDIO_PERMISSION,
                    41095);
        }
        else {
            // Reached whenever audio is granted, so callers must pass at least one false flag;
            // with both true this still yields the video error.
            return ErrorReporting.getExceptionBySubCode(
                    CallingCommunicationErrors.NO_VIDEO_PERMISSION,
                    41096);
        }
    }

    /**
     * Checks to see if both audio and video permission has been granted to the application.
     *
     * @param appContext Application context.
     * @return true if your application has both audio and video permission, false otherwise.
     */
    public static boolean hasAudioAndVideoPermission(final Context appContext) {
        // Short-circuits: the camera is not checked once audio is missing.
        return hasAudioPermission(appContext) && hasVideoPermission(appContext);
    }

    /**
     * Checks to see if audio permission has been granted to the application.
     *
     * @param appContext Application context.
     * @return Returns true if the application has audio permission, false otherwise.
     */
    public static boolean hasAudioPermission(final Context appContext) {
        final int audioRecordingPermission =
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO);
        return audioRecordingPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks to see if video permission has been granted to the application.
     *
     * @param appContext Application context.
     * @return true if your application has video permission, false otherwise.
     */
    public static boolean hasVideoPermission(final Context appContext) {
        final int videoRecordingPermission =
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA);
        return videoRecordingPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Throws a CallingCommunicationException if you are missing required permissions, depending on
     * those you elected to enable.
     *
     * @param appContext       Application context.
     * @param audioDesired     true if you wish to enable audio.
     * @param videoDesired     true if you wish to enable video.
     */
    public static void throwIfNotAppropriatePermissions(final Context appContext,
                                                        final boolean audioDesired,
                                                        final boolean videoDesired) {
        // Both start as granted so a capability that is not wanted never counts as missing; e.g.
        // audio not desired, video desired, microphone denied, camera granted passes.
        boolean audioRecordingPermission = true;
        boolean videoRecordingPermission = true;
        if (audioDesired) {
            audioRecordingPermission =
                    hasAudioPermission(appContext);
        }
        if (videoDesired) {
            videoRecordingPermission =
                    hasVideoPermission(appContext);
        }

        // Only here are both flags known, which keeps the precondition of determineException that
        // at least one is false.
        if (!audioRecordingPermission || !videoRecordingPermission) {
            throw determineException(audioRecordingPermission, videoRecordingPermission);
        }
    }

    /**
     * Throws a CallingCommunicationException if you are missing required permissions, depending on
     * those you elected to enable.
     * @param appContext Application context.
     * @param videoOptions If this is not null, then we will enable video.
     * @param audioOptions Describes if a user wishes to keep the microphone muted upon joining the call.
     */
    public static void throwIfNotAppropriatePermissions(final Context appContext,
                                                        final VideoOptions videoOptions,
                                                        final AudioOptions audioOptions) {
        // Any non-null video options counts as wanting video, whatever they hold; audio is wanted
        // only when options are given and not muted, so null audio options require no microphone.
        final boolean videoDesired = videoOptions != null;
        final boolean audioDesired = audioOptions != null && !audioOptions.isMuted();
        PermissionUtility.throwIfNotAppropriatePermissions(appContext, audioDesired, videoDesired);
    }

    /**
     * Throws a CallingCommunicationException if you are missing required permissions, depending on
     * those you elected to enable.
     * @param appContext Application context.
     * @param videoOptions If this is not null, then we will enable video.
     * @param audioOptions Describes if a user wishes to keep the microphone muted upon joining the call.
     */
    public static void throwIfNotAppropriatePermissions(final Context appContext,
                                                        final OutgoingVideoOptions videoOptions,
                                                        final OutgoingAudioOptions audioOptions) {
        // Same rule as the VideoOptions overload, applied to the outgoing option types.
        final boolean videoDesired = videoOptions != null;
        final boolean audioDesired = audioOptions != null && !audioOptions.isMuted();
        PermissionUtility.throwIfNotAppropriatePermissions(appContext, audioDesired, videoDesired);
    }

}
