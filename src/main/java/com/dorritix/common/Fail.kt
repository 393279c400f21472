/*
 * Failed Complete outcome carrying an arbitrary, possibly null, error value.
 */
package com.dorritix.common

data class Fail(val error: Any?) : Complete<Nothing>()
