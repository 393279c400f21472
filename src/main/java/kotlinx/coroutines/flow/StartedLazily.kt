package kotlinx.coroutines.flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.internal.SubscriptionCountStateFlow

/**
 * Sharing strategy selected by [classId]: 0 starts on the first subscriber (lazily),
 * any other value starts immediately (eagerly).
 */
class StartedLazily(val classId: Int) : SharingStarted {
    override fun command(subscriptionCount: SubscriptionCountStateFlow): Flow<SharingCommand> = when (classId) {
        0 -> flow {
            // One flag per collection of the command flow, so START is emitted at most once. STOP
            // is never emitted, even when subscribers drop to zero.
            val started = Ref.BooleanRef()
            subscriptionCount.collect(StartedLazilyCommandCollector(this, started, 0))
        }
        else -> flowOf(SharingCommand.START)
    }

    override fun toString(): String = when (classId) {
        0 -> "SharingStarted.Lazily"
        else -> "SharingStarted.Eagerly"
    }
}
