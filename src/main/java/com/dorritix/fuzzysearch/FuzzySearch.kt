/*
 * Ranks elements against a query with a native fuzzy index and returns the matches in the order
 * the native ranking gives. The index is built from trimmed, lowercased search strings on first
 * use under the instance lock, and close() frees it; a later query rebuilds it.
 */
package com.dorritix.fuzzysearch

import android.util.Log
import kotlin.coroutines.CoroutineContext

class FuzzySearch<T>(
    val elements: List<T>,
    val searchBy: (T) -> String,
    val coroutineContext: CoroutineContext
) {

    private val verboseLog: Boolean = Log.isLoggable(FuzzySearch::class.qualifiedName, Log.DEBUG)
    private var _nativePointer : Long = 0

    @Synchronized
    fun close() {
        // Resetting to zero makes repeated close() calls do nothing and lets the next query
        // rebuild the index.
        if (_nativePointer != 0L) { nativeRelease(_nativePointer); _nativePointer = 0 }
    }

    fun rankBlocking(query: String): List<T> {
        val q = query.trim().lowercase()

        // A blank query skips native code and returns all elements unchanged.
        if (q.isBlank()) { return elements }

        // The native index is built lazily on the first non-blank query
        val ranked = synchronized(this) {
            if (_nativePointer == 0L) {
                _nativePointer = nativeCreateFuzzy(elements.map { element: T -> searchBy(element).trim().lowercase() }.toTypedArray())
                check(_nativePointer != 0L) { "Failed to allocate memory for the native fuzzy" }
            }
            nativeRank(_nativePointer, q, 50.0, verboseLog)
        }

        return ranked.map { i: Int -> elements[i] }
    }

    private external fun nativeCreateFuzzy(elements: Array<String>) : Long
    private external fun nativeRank(pointer: Long, query: String, cutOff: Double, verbose: Boolean) : IntArray
    private external fun nativeRelease(pointer: Long)

    companion object { init { System.loadLibrary("fuzzy") } }
}
