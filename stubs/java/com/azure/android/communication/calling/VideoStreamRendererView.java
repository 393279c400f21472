// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import android.content.Context;

/** The view a remote stream is rendered into; drawing the media is the host's. */
public class VideoStreamRendererView extends VideoStreamView {
    private boolean disposed;

    VideoStreamRendererView(Context context) {
        super(context);
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
        removeAllViews();
    }
}
