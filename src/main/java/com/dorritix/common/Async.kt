package com.dorritix.common

/**
 * Base of the loading states: Uninitialized, Loading and Complete.
 */
sealed class Async<out T>

/**
 * Left abstract, unlike the Loading and Uninitialized singletons; concrete states extend it.
 */
sealed class Complete<out T> : Async<T>()

/**
 * Stateless singleton; compare by identity, since equals is not overridden.
 */
object Loading : Async<Nothing>()

/**
 * Singleton state; compare by identity, since equals is not overridden.
 */
object Uninitialized : Async<Nothing>()

/** The loaded value of a [Success], or null in every other state. */
val <T> Async<T>.value: T?
    get() = (this as? Success<T>)?.value

/** The same as [value]: `async()` reads the loaded value, or null. */
operator fun <T> Async<T>.invoke(): T? = value
