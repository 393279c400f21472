/*
 * Copies a new saver, value, inputs, key and registry into a SaveableHolder. It re-registers the
 * holder's entry only when the key or the registry has changed.
 */
package com.dorritix.acs

import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

internal class SaveableHolderUpdate(
    private val holder: SaveableHolder<Any?>,
    private val saver: Saver<Any?, Any>,
    private val registry: SaveableStateRegistry?,
    private val key: String,
    private val value: Any?,
    private val inputs: Array<out Any?>
) : () -> Unit {
    override fun invoke() {
        var needsRegister = false
        // The registry is compared by identity and the key by equality.
        if (holder.registry !== registry) {
            holder.registry = registry
            needsRegister = true
        }
        if (holder.key != key) {
            holder.key = key
            needsRegister = true
        }
        holder.saver = saver
        holder.value = value
        holder.inputs = inputs
        val entry = holder.entry
        // A holder with no entry yet stays unregistered. With an entry, a key change from "a" to
        // "b" drops the old entry and registers again after the new fields are set.
        if (entry != null && needsRegister) {
            entry.unregister()
            holder.entry = null
            holder.register()
        }
    }
}
