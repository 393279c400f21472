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

class ProfilePhotoRepository(
    private val client : HttpClient,
    private val authConfigRepository: DefaultAuthConfigRepository,
    private val authSessionRepository: DefaultAuthSessionRepository
) {
    companion object {
        private val log = logging()
    }

    private val profilePhotoCache = mutableMapOf<String, ImageSource.Binary>()

    suspend fun getProfilePhoto(id: String?, principalName: String?): ImageSource.Binary? {
        log.d { "Getting profile photo for $principalName $id" }

        if (principalName == null && id == null) {
            log.w { "Must provide principal name or ID" }
            return null
        }

        // Null keys are never stored, so a null identifier simply misses.
        val cached = profilePhotoCache[principalName] ?: profilePhotoCache[id]
        if (cached != null) {
            return cached
        } else {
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
                            // Non-OK responses become exceptions so they are logged and return
                            // null. Failures are never cached, so the next call retries.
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
}
