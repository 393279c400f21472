package com.dorritix.common

import androidx.compose.ui.input.key.Key

/**
 * The two buttons of a head-worn device, as the key codes they send: Forward moves to the next
 * item, Backward to the previous one.
 */
enum class DeviceButton(private val keys: Set<Key>) {
    Forward(setOf(Key.DirectionDown, Key.DirectionRight, Key.NavigateNext)),
    Backward(setOf(Key.DirectionUp, Key.DirectionLeft, Key.NavigatePrevious));

    companion object {
        /** The button that sends [key], or null for any other key. */
        fun from(key: Key): DeviceButton? = entries.firstOrNull { key in it.keys }
    }
}
