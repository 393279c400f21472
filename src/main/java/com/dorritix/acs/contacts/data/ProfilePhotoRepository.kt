/*
 * Fetches profile photos and photo metadata from Microsoft Graph, using a bearer token from the
 * session repository and the Graph base URL from the config repository. getProfilePhoto loads any
 * user's photo bytes by principal name or ID and caches them in memory under both keys.
 * getMyPhotoMetadata and getPhotoBinary serve the signed-in user and are not cached. Cancellation
 * is rethrown everywhere; other failures become null or Err.
 */
package com.dorritix.acs.contacts.data

import com.diamondedge.logging.logging
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.contacts.domain.model.ImageSource
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.utils.io.readRemaining
import java.util.concurrent.CancellationException
import kotlinx.io.readByteArray
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.Err
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.data.bodyOrError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The signed-in user's photo as Graph describes it (`/me/photo`). */
@Serializable
data class PhotoMetadata(
    val id: String? = null,
    @SerialName("@odata.mediaContentType") val contentType: String? = null,
)

class ProfilePhotoRepository(
    private val client : HttpClient,
    private val authConfigRepository: DefaultAuthConfigRepository,
    private val authSessionRepository: DefaultAuthSessionRepository
) {
    companion object {
        private val log = logging()
    }

    /**
     * Keyed by both ID and principal name; no shown code removes entries, so a fetched photo stays
     * for the repository's lifetime.
     */
    private val profilePhotoCache = mutableMapOf<String, ImageSource.Binary>()

    suspend fun getProfilePhoto(id: String?, principalName: String?): ImageSource.Binary? {
        log.d { "Getting profile photo for $principalName $id" }

        if (principalName == null && id == null) {
            log.w { "Must provide principal name or ID" }
            return null
        }

        // Principal name is checked first; null keys are never stored, so with name null and id
        // "42" the first lookup misses and the second finds "42".
        val cached = profilePhotoCache[principalName] ?: profilePhotoCache[id]
        if (cached != null) {
            return cached
        } else {
            // Without a token no request is made and the caller gets null, the same as a failed
            // fetch.
            val token = authSessionRepository.getOrRefreshToken()?.token ?: return null

            return try {
                val result =
                    client.get("${authConfigRepository.getGraphUrl()}/users/${principalName ?: id}/photo/\$value") {
                        bearerAuth(token)
                    }.let {
                        if (it.status == HttpStatusCode.OK) {
                            it.bodyAsChannel().readRemaining().readByteArray()
                        } else {
                            val error = it.bodyAsText()
                            // A non-OK status becomes an exception so the catch below logs it and
                            // returns null instead of caching anything.
                            throw IllegalArgumentException(error)
                        }
                    }
                val userPhoto = ImageSource.Binary(result)

                // Update the cache
                if (id != null) {
                    profilePhotoCache[id] = userPhoto
                }
                if (principalName != null) {
                    profilePhotoCache[principalName] = userPhoto
                }

                userPhoto
            } catch (e: CancellationException) {
                throw e
            } catch (throwable: Throwable) {
                log.w(throwable) { "Failed to get user profile photo for $id $principalName " }
                null
            }
        }
    }

    /** The metadata of the signed-in user's photo; Err when there is no token or no photo. */
    suspend fun getMyPhotoMetadata(): Result<PhotoMetadata, Throwable> {
        // A missing token is reported as NotFound, the same shape bodyOrError uses for failures.
        val token = authSessionRepository.getOrRefreshToken()?.token ?: return Err(NotFound(null, null))
        val response = try {
            // Wrapping both the response and any transport error in kotlin.Result lets bodyOrError
            // turn either into the returned Result.
            kotlin.Result.success(client.get("${authConfigRepository.getGraphUrl()}/me/photo") { bearerAuth(token) })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }
        return response.bodyOrError(PhotoMetadata.serializer())
    }

    /** The bytes of the signed-in user's photo described by [metadata], or null when it cannot be read. */
    suspend fun getPhotoBinary(metadata: PhotoMetadata): ImageSource.Binary? {
        val token = authSessionRepository.getOrRefreshToken()?.token ?: return null
        return try {
            // The URL does not depend on metadata; metadata.id is used only in the warning below.
            val response = client.get("${authConfigRepository.getGraphUrl()}/me/photo/\$value") { bearerAuth(token) }
            if (response.status != HttpStatusCode.OK) {
                log.w { "No photo ${metadata.id}: ${response.bodyAsText()}" }
                null
            } else {
                ImageSource.Binary(response.bodyAsChannel().readRemaining().readByteArray())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            log.w(throwable) { "Failed to get my profile photo" }
            null
        }
    }
}
