package com.dorritix.acs.call.stream

import com.azure.android.communication.calling.RawOutgoingVideoStreamOptions
import com.azure.android.communication.calling.VirtualOutgoingVideoStream

/** Makes the outgoing virtual video stream that sends frames in [config]'s format. */
class OutgoingVideoStreamProvider(private val config: OutgoingVideoStreamConfig) {

    /** Created on first use; the same stream is started in each call the streamer joins. */
    val stream: VirtualOutgoingVideoStream by lazy {
        VirtualOutgoingVideoStream(RawOutgoingVideoStreamOptions().apply { formats = listOf(config.videoFormat) })
    }
}
