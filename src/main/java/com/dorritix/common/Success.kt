/*
 * Successful Complete outcome carrying the produced value of type T.
 */
package com.dorritix.common

data class Success<out T>(val value: T) : Complete<T>()
