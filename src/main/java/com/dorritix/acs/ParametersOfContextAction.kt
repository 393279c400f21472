/*
 * Wraps the given Context in a Koin parameter holder on each call.
 */
package com.dorritix.acs

import android.content.Context
import org.koin.core.parameter.parametersOf

internal class ParametersOfContextAction(private val context: Context) : () -> Any {
    override fun invoke(): Any = parametersOf(context)
}
