/*
 * Video streams of one participant, the last known aspect ratio (16:9 by default) and a fallback
 * display name.
 */
package com.dorritix.acs.call.ui.participants

import com.azure.android.communication.calling.CallVideoStream

data class RemoteParticipantState(
  val cameraStream: CallVideoStream? = null,
  val screenSharingStream: CallVideoStream? = null,
  val lastKnownAspectRatio: Float = 16f / 9f,
  val fallbackDisplayName: String? = null
)
