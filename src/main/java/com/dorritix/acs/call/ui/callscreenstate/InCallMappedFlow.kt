/*
 * Wraps an arbitrary source flow as a Flow<Any?>. On collection it forwards each value through a
 * NetworkManagerCollector built around the downstream collector. The variant number given to that
 * collector is chosen from a fixed table keyed by classId.
 */
package com.dorritix.acs.call.ui.callscreenstate

import com.dorritix.networking.NetworkManagerCollector

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InCallMappedFlow(private val flow: Flow<*>, private val classId: Int):
    Flow<Any?> {
    /**
     * Each collect call starts a new collection of the source, and any exception from the source
     * or the mapping collector reaches the caller.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // each source flow is mapped by the shared collector variant selected by its id
        when (classId) {
            // The table does not pass ids through: id 0 uses variant 14, id 5 uses 6 and id 7 uses
            // 10.
            0 -> flow.collect(NetworkManagerCollector(collector, 14))
            1 -> flow.collect(NetworkManagerCollector(collector, 1))
            2 -> flow.collect(NetworkManagerCollector(collector, 2))
            3 -> flow.collect(NetworkManagerCollector(collector, 3))
            4 -> flow.collect(NetworkManagerCollector(collector, 4))
            5 ->
                flow.collect(NetworkManagerCollector(collector, 6))
            6 -> flow.collect(NetworkManagerCollector(collector, 7))
            7 -> flow.collect(NetworkManagerCollector(collector, 10))
            8 -> flow.collect(NetworkManagerCollector(collector, 12))
            9 -> flow.collect(NetworkManagerCollector(collector, 13))
            // Any id above 10, or any negative id, reaches the else branch and uses variant 16.
            10 -> flow.collect(NetworkManagerCollector(collector, 15))
            else -> flow.collect(NetworkManagerCollector(collector, 16))
        }
    }
}
