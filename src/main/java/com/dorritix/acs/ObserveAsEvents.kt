package com.dorritix.acs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Hands each event of [flow] to [onEvent] while the lifecycle is at least [lifecycleState]
 * (STARTED when null); events are not replayed after a stop.
 */
@Composable
fun <T> ObserveAsEvents(flow: Flow<T>, lifecycleState: Lifecycle.State? = null, onEvent: (T) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentOnEvent by rememberUpdatedState(onEvent)
    LaunchedEffect(flow, lifecycleOwner.lifecycle) {
        lifecycleOwner.repeatOnLifecycle(lifecycleState ?: Lifecycle.State.STARTED) {
            withContext(Dispatchers.Main.immediate) { flow.collect { currentOnEvent(it) } }
        }
    }
}
