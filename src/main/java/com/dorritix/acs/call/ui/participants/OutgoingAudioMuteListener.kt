/*
 * Forwards the call's current outgoing-audio mute flag into a producer channel on every property
 * change, reading the flag from the call rather than the event; trySend does not suspend and its
 * result is ignored.
 */
package com.dorritix.acs.call.ui.participants

import com.azure.android.communication.calling.CommonCall
import com.azure.android.communication.calling.PropertyChangedEvent
import com.azure.android.communication.calling.PropertyChangedListener
import kotlinx.coroutines.channels.ProducerScope

internal class OutgoingAudioMuteListener(
    private val producer: ProducerScope<Boolean>,
    private val call: CommonCall
) : PropertyChangedListener {
    override fun onPropertyChanged(event: PropertyChangedEvent) {
        val state = call.isOutgoingAudioMuted
        producer.trySend(state)
    }
}
