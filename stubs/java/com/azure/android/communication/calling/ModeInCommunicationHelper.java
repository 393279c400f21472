// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import android.content.Context;
import android.media.AudioManager;

class ModeInCommunicationHelper {
    /** Puts the device's audio in communication mode while the call is up. */
    static void setModeInCommunication(Context context, CommonCall call) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && call != null) audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
}
