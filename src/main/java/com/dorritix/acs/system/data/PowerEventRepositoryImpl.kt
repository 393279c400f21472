package com.dorritix.acs.system.data

import com.dorritix.acs.system.domain.PowerEventRepository

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class PowerEventRepositoryImpl : PowerEventRepository {

    /**
     * No replay, so late subscribers miss earlier events. One buffered slot with DROP_OLDEST means
     * emitters never suspend, and a burst keeps only the newest event.
     */
    private val _events = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    override val events = _events.asSharedFlow()

}
