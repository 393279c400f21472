/*
 * Combines several flows by launching one coroutine per flow that sends index-tagged values into a
 * shared channel, then reading that channel in batches and calling transform with the latest value
 * of each flow. Transform runs only after every flow has emitted at least once. An atomic counter
 * closes the channel when the last collector ends, which stops the receive loop.
 */
package kotlinx.coroutines.flow.internal

import java.util.concurrent.atomic.AtomicInteger
import kotlin.collections.IndexedValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CombineInternalCollector constructor(
    private val repository: AddonConnectionRepository?,
    private val flows: Array<Flow<Any?>>?,
    private val collector: FlowCollector<Any?>?,
    private val arrayFactory: (() -> Array<Any?>?)?,
    private val transform: (suspend FlowCollector<Any?>.(Array<Any?>) -> Unit)?
) {
    suspend fun combine(scope: CoroutineScope): Any? {
        val flows = flows!!
        val collector = collector!!
        val transform = transform!!

        val nFlows = flows.size
        if (nFlows == 0) return Unit
        val latestValues = arrayOfNulls<Any?>(nFlows)
        latestValues.fill(UNINITIALIZED)
        val resultChannel = Channel<IndexedValue<Any?>>(nFlows)
        val nRunning = AtomicInteger(nFlows)
        for (i in 0 until nFlows) {
            scope.launch {
                try {
                    flows[i].collect { value -> resultChannel.send(IndexedValue(i, value)) }
                } finally {
                    // Running in finally means a flow that fails or is cancelled still counts
                    // down, so the channel closes only after all collectors have ended.
                    if (nRunning.decrementAndGet() == 0) resultChannel.close()
                }
            }
        }

        val visited = ByteArray(nFlows)
        var version: Byte = 0

        var remainingUnseen = nFlows
        while (true) {
            // A new version per receive lets each flow contribute at most one value per batch
            version++
            var result: IndexedValue<Any?>? = resultChannel.receiveCatching().getOrNull() ?: break
            do {
                val index = result!!.index
                if (latestValues[index] === UNINITIALIZED) {
                    remainingUnseen--
                }
                latestValues[index] = result.value
                // A second value from the same flow within one batch is still stored, but it ends
                // the batch, so transform runs before more values are drained.
                if (visited[index] == version) {
                    break
                }
                visited[index] = version
                result = resultChannel.tryReceive().getOrNull()
            } while (result !== null)
            // Counts down on first values only. With 3 flows, transform is skipped until
            // remainingUnseen reaches 0.
            if (remainingUnseen > 0) continue
            val arr = arrayFactory!!.invoke()
            // When the factory returns null, transform receives latestValues itself, and later
            // batches overwrite that array.
            if (arr == null) {
                transform(collector, latestValues)
            } else {
                latestValues.copyInto(arr)
                transform(collector, arr)
            }
        }
        return Unit
    }
}
