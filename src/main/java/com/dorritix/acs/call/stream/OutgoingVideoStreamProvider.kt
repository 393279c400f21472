package com.dorritix.acs.call.stream

import com.azure.android.communication.calling.RawOutgoingVideoStreamOptions
import com.azure.android.communication.calling.VirtualOutgoingVideoStream

/** Creates the outgoing virtual video stream that carries frames of [config]'s format into a call. */
class OutgoingVideoStreamProvider(private val config: OutgoingVideoStreamConfig) {
    val stream: VirtualOutgoingVideoStream by lazy {
        VirtualOutgoingVideoStream(RawOutgoingVideoStreamOptions().apply { formats = listOf(config.videoFormat) })
    }
}
