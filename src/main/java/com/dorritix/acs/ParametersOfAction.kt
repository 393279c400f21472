/*
 * Wraps its Boolean in a Koin parameter holder on each call.
 */
package com.dorritix.acs

import org.koin.core.parameter.parametersOf

internal class ParametersOfAction(private val value: Boolean) : () -> Any {
    override fun invoke(): Any = parametersOf(value)
}
