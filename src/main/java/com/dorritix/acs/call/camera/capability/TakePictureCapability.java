package com.dorritix.acs.call.camera.capability;

import com.dorritix.acs.call.ui.callscreenstate.InCall$5;

/**
 * Capability to capture single pictures during a call.
 */
public interface TakePictureCapability {

    /**
     * Invoked when user intends to take a single picture.
     */
    public abstract Object takePicture(InCall$5 continuation);
}
