package com.dorritix.acs.call.stream

import com.azure.android.communication.calling.RawOutgoingVideoStream
import com.azure.android.communication.calling.RawVideoFrame
import kotlinx.coroutines.Job

/** Sends frames into [stream], one at a time: each send returns once the stream has taken the frame. */
class OutgoingVideoStreamFrameSender(private val stream: RawOutgoingVideoStream) {

    /** The send of a streamer's loading frame, while it runs. */
    var loadingFrameJob: Job? = null

    fun sendFrame(frame: RawVideoFrame) {
        stream.sendRawVideoFrame(frame).get()
    }
}
