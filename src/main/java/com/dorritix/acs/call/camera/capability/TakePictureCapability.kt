package com.dorritix.acs.call.camera.capability

import android.graphics.Bitmap

/**
 * Capability to capture single pictures during a call.
 */
interface TakePictureCapability {

    /**
     * Invoked when user intends to take a single picture.
     */
    suspend fun takePicture(): Bitmap?
}
