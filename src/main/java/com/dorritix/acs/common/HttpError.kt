/*
 * Error carrying an HTTP status code and an optional message.
 */
package com.dorritix.acs.common

import io.ktor.http.HttpStatusCode

internal data class HttpError(val statusCode: HttpStatusCode, override val message: String?) : MsTeamsError()
