/*
 * Describes an active screen share: who is sharing, the shared stream, and whether that
 * participant's camera stream should be shown too, with value equality over all three fields.
 */
package com.dorritix.acs.call.ui.participants

import com.azure.android.communication.calling.CallVideoStream
import com.azure.android.communication.calling.RemoteParticipant

class ScreenSharingState(
    val sharingParticipant: RemoteParticipant,
    val stream: CallVideoStream,
    val displayParticipantsCameraStream: Boolean
) {
  /**
   * All three fields take part in both equality and the hash, which keeps the two consistent, for
   * example when a recomputed share is checked against the previous one.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ScreenSharingState) return false

    if (sharingParticipant != other.sharingParticipant) return false
    if (stream != other.stream) return false
    if (displayParticipantsCameraStream != other.displayParticipantsCameraStream) return false

    return true
  }

  override fun hashCode(): Int {
    var result = sharingParticipant.hashCode()
    result = 31 * result + stream.hashCode()
    result = 31 * result + displayParticipantsCameraStream.hashCode()
    return result
  }

  override fun toString(): String {
    return "ScreenSharingState(" +
      "sharingParticipant=$sharingParticipant, " +
      "stream=$stream, " +
      "displayParticipantsCameraStream=$displayParticipantsCameraStream)"
  }
}
