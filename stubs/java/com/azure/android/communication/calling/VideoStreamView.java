// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a renderer draws a stream into; drawing is the host's. */
public class VideoStreamView extends FrameLayout {
    public VideoStreamView(Context context) {
        super(context);
    }
}
