/*
 * Ties a participant's video stream to the renderer and view created for it, and releases both in
 * dispose.
 */
package com.dorritix.acs.call.ui.participants

import com.azure.android.communication.calling.CallVideoStream
import com.azure.android.communication.calling.RemoteParticipant
import com.azure.android.communication.calling.VideoStreamRenderer
import com.azure.android.communication.calling.VideoStreamRendererView

internal class RemoteStreamRendererState(
  val participant: RemoteParticipant,
  val stream: CallVideoStream,
  val renderer: VideoStreamRenderer,
  val rendererView: VideoStreamRendererView
) {

  /**
   * The renderer is disposed inside a try, so a failure there is logged and the view is still
   * disposed afterwards.
   */
  fun dispose() {
    log.debug { "Disposing stream ${stream.id} of participant ${participant.displayName}" }
    try {
      renderer.dispose()
    } catch (err: Exception) {
      log.error(err) { "Failed to dispose stream" }
    }
    rendererView.dispose()
  }

  /**
   * Renderer and view are compared by identity, while participant and stream use their own equals,
   * so two instances match only when they hold the same renderer objects.
   */
  override fun equals(other: Any?): Boolean {
    return this === other || (other is RemoteStreamRendererState
      && participant == other.participant
      && stream == other.stream
      && renderer === other.renderer
      && rendererView === other.rendererView)
  }

  override fun hashCode(): Int {
    var result = participant.hashCode()
    result = 31 * result + stream.hashCode()
    result = 31 * result + renderer.hashCode()
    result = 31 * result + rendererView.hashCode()
    return result
  }

  override fun toString(): String {
    return "RemoteStreamRendererState(" +
      "participant=$participant, " +
      "stream=$stream, " +
      "renderer=$renderer, " +
      "rendererView=$rendererView)"
  }
}
