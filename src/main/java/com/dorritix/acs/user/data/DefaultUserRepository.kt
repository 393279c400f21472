/*
 * Loads the signed-in user's profile from the Graph `/me` endpoint and keeps the latest successful
 * result in a state flow that observers read through `userProfile`. `fetchUserProfile` obtains a
 * bearer token, gets the user's photo, requests `/me`, and merges both into a `UserProfile`.
 * `getOrFetchUserProfile` serves the cached value when one exists. `reset` clears the cache.
 */
package com.dorritix.acs.user.data

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.fold
import com.github.michaelbull.result.map
import com.github.michaelbull.result.onSuccess
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.data.bodyOrError
import com.dorritix.acs.contacts.data.ProfilePhotoRepository
import com.dorritix.acs.user.domain.model.UserProfile
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DefaultUserRepository(
    private val client: HttpClient,
    private val authConfigRepository: DefaultAuthConfigRepository,
    private val authSessionRepository: DefaultAuthSessionRepository,
    private val photoRepository: ProfilePhotoRepository,
) {

    /**
     * Null means no profile has been fetched yet or the cache was reset; only this class's fetch
     * and reset write it.
     */
    internal val _cachedUserProfile = MutableStateFlow<UserProfile?>(null)
    val userProfile: StateFlow<UserProfile?> = _cachedUserProfile.asStateFlow()

    suspend fun fetchUserProfile(): Result<UserProfile, Any?> {
        val token = authSessionRepository.getOrRefreshToken()
        if (token == null) {
            // Without a token, no request is made and the cache is left unchanged.
            return Err(NotFound(null, null))
        }

        val deferredPhoto = coroutineScope {
            async {
                // A failed metadata lookup is logged and yields a null photo, so the profile can
                // still be built without a picture.
                photoRepository.getMyPhotoMetadata().fold(
                    success = { photoRepository.getPhotoBinary(it) },
                    failure = { error ->
                        log.error { "Error while fetching photo metadata of current user: $error" }
                        null
                    }
                )
            }
        }

        // Cancellation is propagated; any other error becomes a failed response result.
        val response = try {
            kotlin.Result.success(
                client.get("${authConfigRepository.getGraphUrl()}/me") {
                    bearerAuth(token.token)
                }
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }

        val result = response.bodyOrError<MsalUserProfile>()
        log.debug { "Received MSAL user profile $result" }

        return result
            .map { graphUserProfile ->
                UserProfile(
                    email = graphUserProfile.mail ?: graphUserProfile.userPrincipalName,
                    displayName = graphUserProfile.displayName,
                    profilePhoto = deferredPhoto.await()
                )
            }
            .onSuccess { userProfile ->
                _cachedUserProfile.value = userProfile
            }
    }

    suspend fun getOrFetchUserProfile(): Result<UserProfile, Any?> {
        val cachedProfile = _cachedUserProfile.value
        // A cached profile is returned as is, with no token check or network call.
        return if (cachedProfile == null) {
            fetchUserProfile()
        } else {
            Ok(cachedProfile)
        }
    }

    fun reset() {
        log.debug { "Removing the cached account ${_cachedUserProfile.value}" }
        // Observers of `userProfile` then see null, and the next `getOrFetchUserProfile` call
        // fetches again.
        _cachedUserProfile.value = null
    }

    internal companion object {
        val log = logging()
    }
}
