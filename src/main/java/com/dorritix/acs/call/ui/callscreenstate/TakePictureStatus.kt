package com.dorritix.acs.call.ui.callscreenstate

/**
 * Root of the picture capture states. Every state is a stateless singleton.
 */
sealed class TakePictureStatus {
    data object Idle : TakePictureStatus()
    data object Capturing : TakePictureStatus()
    data object Encoding : TakePictureStatus()
    data object Uploading : TakePictureStatus()
    data object Success : TakePictureStatus()
    data object Failure : TakePictureStatus()
}
