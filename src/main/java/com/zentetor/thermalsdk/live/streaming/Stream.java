package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.live.remote.OnReceived;
import com.zentetor.thermalsdk.live.remote.OnRemoteError;

/**
 * Represents a remote stream of frames (thermal or visual), backed by a native stream object.
 */
public class Stream implements StreamSource {

    /**
     * Handle to the native stream object; 0 means there is none. The constructor is private, so
     * Java code outside this class cannot create a Stream.
     */
    private long cppStreamPtr;

    private Stream(long cppStreamPtr) {
        this.cppStreamPtr = cppStreamPtr;
    }

    /**
     * @return Whether or not we have a reference to the native stream object
     */
    public boolean isValid() {
        // Both streamers check this before every native call and throw IllegalStateException when
        // it is false, rather than passing a zero handle on.
        return cppStreamPtr != 0L;
    }

    /**
     * Connect to the source of the frame stream,
     * callback when the connection is ready for streaming
     *
     * @param onConnected Callback when connection is established
     * @param onError Callback when we get errors
     */
    public native void start(OnReceived<Void> onConnected, OnRemoteError onError);

    /**
     * Stops receiving frames from the remote source
     */
    public native void stop();

    /**
     *
     * @return True if streaming now
     */
    public native boolean isStreaming();

    /**
     * @return max supported frame rate
     */
    public native double getMaxFrameRate();

    /**
     * @return minimum supported FPS
     */
    public native double getMinFrameRate();

    /**
     * @return the current frame rate
     */
    public native double getFrameRate();

    /**
     * @param frameRate desired number of frames per second
     */
    public native void setFrameRate(double frameRate);

    /**
     * @return True if this is a thermal stream
     */
    public native boolean isThermal();

    /**
     * Toggles the rotation of the stream
     */
    public native void toggleRotation();

}
