/*
 * Error that wraps an optional underlying cause.
 */
package com.dorritix.acs.common

internal data class MsalError(override val cause: Throwable?) : MsTeamsError()
