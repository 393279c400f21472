package com.dorritix.acs.call.stream

import com.azure.android.communication.calling.RawVideoFrame
import com.azure.android.communication.calling.VirtualOutgoingVideoStream
import com.diamondedge.logging.logging
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Job

/** Hands the frames of a streamer to its outgoing [stream]. */
class OutgoingVideoStreamFrameSender(private val stream: VirtualOutgoingVideoStream) {

    /** The job sending a streamer's loading frame, kept so it can be followed or cancelled. */
    var loadingFrameJob: Job? = null

    /**
     * Sends [frame] and returns once the stream has taken it, so a frame over a camera buffer can
     * be closed afterwards. A refused frame is logged and dropped: the next frame follows.
     */
    fun sendFrame(frame: RawVideoFrame) {
        try {
            stream.sendRawVideoFrame(frame).get()
        } catch (e: ExecutionException) {
            log.warn(e.cause) { "Outgoing video frame was not sent" }
        }
    }

    companion object {
        private val log = logging()
    }
}
