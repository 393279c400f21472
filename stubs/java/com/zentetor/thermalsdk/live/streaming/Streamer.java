// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.image.ImageBuffer;

/** Turns the frames of its stream into images. */
public abstract class Streamer {
    protected final Stream associatedStream;

    protected Streamer(Stream stream) {
        this.associatedStream = stream;
    }

    public abstract ImageBuffer getImage();

    public abstract void update();

    public abstract void close();
}
