/*
 * Returns its fixed Boolean, typed as Any, on every call.
 */
package com.dorritix.acs

internal class BooleanValueAction(val value: Boolean) : () -> Any {
    override fun invoke(): Any = value
}
