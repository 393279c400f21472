package com.dorritix.acs.call.ui.participants;

/**
 * Holds the speaking and video stream listeners together.
 */
public final class ParticipantListeners {
    public final ParticipantsManager$$ExternalSyntheticLambda1 isSpeakingListener;
    public final ParticipantsManager$$ExternalSyntheticLambda3 videoStreamStateChangedListener;

    public ParticipantListeners(ParticipantsManager$$ExternalSyntheticLambda1 isSpeakingListener, ParticipantsManager$$ExternalSyntheticLambda3 videoStreamStateChangedListener) {
        this.isSpeakingListener = isSpeakingListener;
        this.videoStreamStateChangedListener = videoStreamStateChangedListener;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ParticipantListeners)) {
            return false;
        }
        ParticipantListeners participantListeners = (ParticipantListeners) other;
        // Compared by identity, so two holders are equal only when they wrap the very same
        // listener instances.
        return this.isSpeakingListener == participantListeners.isSpeakingListener && this.videoStreamStateChangedListener == participantListeners.videoStreamStateChangedListener;
    }

    @Override
    public final int hashCode() {
        // Throws if either listener is null; combines the two hashes with the usual factor 31.
        return this.videoStreamStateChangedListener.hashCode() + (this.isSpeakingListener.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ParticipantListeners(isSpeakingListener=" + this.isSpeakingListener + ", videoStreamStateChangedListener=" + this.videoStreamStateChangedListener + ")";
    }
}
