/*
 * Fallback error with an optional message and an optional cause.
 */
package com.dorritix.acs.common

internal data class UnknownError(
    override val message: String? = null,
    override val cause: Throwable? = null
) : MsTeamsError()
