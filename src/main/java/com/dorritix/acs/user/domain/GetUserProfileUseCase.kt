/*
 * Fetches the user profile through the repository on the IO dispatcher, so any coroutine context
 * can call it.
 */
package com.dorritix.acs.user.domain

import com.dorritix.acs.user.data.DefaultUserRepository
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.withContext

/**
 * Retrieves the user profile information.
 */
class GetUserProfileUseCase(
    val userRepository: DefaultUserRepository,
    val dispatchers: AppDispatchers
) {

    /**
     * withContext suspends the caller and returns fetchUserProfile's result, then resumes on the
     * caller's dispatcher.
     */
    suspend fun execute() = withContext(dispatchers.IO) {
        userRepository.fetchUserProfile()
    }

}
