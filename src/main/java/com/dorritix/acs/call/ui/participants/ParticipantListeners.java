/*
 * Pairs the two listeners attached for one participant: one for speaking-state changes and one for
 * video-stream state changes. The pair is kept as a single value with value-style equality.
 */
package com.dorritix.acs.call.ui.participants;

import com.azure.android.communication.calling.PropertyChangedListener;
import com.azure.android.communication.calling.VideoStreamStateChangedListener;

public final class ParticipantListeners {
    public final PropertyChangedListener isSpeakingListener;
    public final VideoStreamStateChangedListener videoStreamStateChangedListener;

    public ParticipantListeners(PropertyChangedListener isSpeakingListener, VideoStreamStateChangedListener videoStreamStateChangedListener) {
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
        // Listeners are compared by reference, not by their own equals. Two holders are equal only
        // when they hold the very same listener objects.
        return this.isSpeakingListener == participantListeners.isSpeakingListener && this.videoStreamStateChangedListener == participantListeners.videoStreamStateChangedListener;
    }

    @Override
    public final int hashCode() {
        // Computed as 31 × speaking hash + video hash, which matches equals because identical
        // objects hash alike. A null listener makes this throw NullPointerException.
        return this.videoStreamStateChangedListener.hashCode() + (this.isSpeakingListener.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ParticipantListeners(isSpeakingListener=" + this.isSpeakingListener + ", videoStreamStateChangedListener=" + this.videoStreamStateChangedListener + ")";
    }
}
