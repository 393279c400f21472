package com.dorritix.acs.common.data

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.dorritix.acs.common.HttpError
import com.dorritix.acs.common.UnknownError
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * JSON instance used to decode Ktor response bodies.
 */
val ktorJson: Json = Json {
    // Fields the serializer does not declare are skipped instead of failing the decode.
    ignoreUnknownKeys = true
}

/**
 * Decodes the body of a 2xx response with [serializer]; other status codes become an
 * [HttpError] carrying the response text, and request or decoding failures an [UnknownError].
 */
suspend fun <T> kotlin.Result<HttpResponse>.bodyOrError(serializer: KSerializer<T>): Result<T, Throwable> {
    // Request failures return here, so getOrThrow below never throws.
    exceptionOrNull()?.let { return Err(UnknownError(cause = it)) }

    val response = getOrThrow()
    val status = response.status
    // Only status codes 200 through 299 count as success.
    if (status.value < 200 || status.value >= 300) {
        val errorBody = response.bodyAsText()
        return Err(HttpError(response.status, errorBody))
    }
    // Bodies that do not match the serializer become an UnknownError instead of throwing.
    return try {
        Ok(ktorJson.decodeFromString(serializer, response.bodyAsText()))
    } catch (e: Exception) {
        Err(UnknownError(cause = e))
    }
}

/** [bodyOrError] with the serializer of the reified [T]. */
suspend inline fun <reified T> kotlin.Result<HttpResponse>.bodyOrError(): Result<T, Throwable> =
    bodyOrError(kotlinx.serialization.serializer<T>())
