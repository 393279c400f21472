/*
 * Turns the environment provider's content changes into a stream of configuration snapshots. A
 * content observer on the config URI sends a signal on each change, and each signal triggers a
 * blocking provider query on the IO dispatcher. Failed or unresolvable reads are dropped rather
 * than emitted. Each collector registers its own observer for as long as it collects.
 */
package com.dorritix.environmentbridge

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import com.diamondedge.logging.logging
import com.dorritix.common.Loading
import com.dorritix.coroutines.AppDispatchers
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart

/**
 * Observed environment configuration backed by the environment service's ContentProvider.
 */
class EnvironmentRepository(context: Context, dispatchers: AppDispatchers) {

    companion object {
        val log = logging()

        private val preInitialPollInterval = 250.toDuration(DurationUnit.MILLISECONDS)
        private val preInitialMaxBackoff = 5.toDuration(DurationUnit.SECONDS)
        private val postInitialPollInterval = 15.toDuration(DurationUnit.SECONDS)
    }

    val appContext: Context = context.applicationContext
    private val client = EnvironmentClient(context)

    val snapshots: Flow<EnvironmentSnapshot> = providerChanges()
        // Emit once up front so collectors read the current config without waiting for a change.
        .onStart { emit(Unit) }
        .mapNotNull { fetchOrNull() }
        .flowOn(dispatchers.IO)

    /** Active environment derived from provider changes, starting with [Loading]. */
    private val environment: Flow<Any> = providerChanges()
        .mapNotNull<Unit, Any> { fetchOrNull()?.environment }
        .onStart { emit(Loading) }
        .flowOn(dispatchers.IO)

    /** Emits [Unit] each time the provider reports a change. */
    private fun providerChanges(): Flow<Unit> = callbackFlow {
        // Change callbacks run on the main looper, and trySend never suspends there, so a signal
        // is lost if the channel buffer is full.
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                trySend(Unit)
            }
        }
        // Passing false for descendants means only notifications for this exact URI wake
        // collectors.
        appContext.contentResolver.registerContentObserver(EnvironmentContract.CONFIG_URI, false, observer)
        // Keeps the flow open until the collector cancels, then unregisters so the observer does
        // not outlive collection.
        awaitClose { appContext.contentResolver.unregisterContentObserver(observer) }
    }

    /** Blocking read of the current config, or `null` if there is no known active environment or the query fails. */
    private fun fetchOrNull(): EnvironmentSnapshot? {
        // Any exception, such as a missing column, becomes null after being logged, so one bad
        // read skips an emission instead of ending the flow.
        return runCatching {
            // A null cursor also yields null, and use closes the cursor on every path.
            client.resolver.query(EnvironmentContract.CONFIG_URI, null, null, null, null)?.use { cursor ->
                val id = cursor.extras?.getString("environment_id")
                    ?: return@use null
                // An id that matches no entry gives null, so nothing is emitted.
                val environment = Environment.entries.firstOrNull { it.id == id }
                    ?: return@use null
                val keyColumn = cursor.getColumnIndexOrThrow("key")
                val valueColumn = cursor.getColumnIndexOrThrow("value")

                // Rows keep cursor order, a repeated key keeps its last row's value, and a null
                // value is stored as an empty string.
                LinkedHashMap<String, String>(cursor.count).apply {
                    while (cursor.moveToNext()) {
                        put(cursor.getString(keyColumn), cursor.getString(valueColumn) ?: "")
                    }
                }.let { EnvironmentSnapshot(environment, it) }
            }
        }.onFailure { error -> EnvironmentClient.log.w(error) { "loadBlocking() query failed; host unavailable?" } }
            .onSuccess { snapshot -> snapshot?.let { log.d { "Resolved active env '${it.environment.id}' from provider" } } }
            .getOrNull()
    }
}
