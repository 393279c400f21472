/*
 * Signs the user out by first trying, for at most three seconds, to publish an away presence, then
 * signing out through msalAccountApp and resetting each injected repository and the call agent
 * provider. The presence step works on DefaultPresenceRepository's own state (its job guard and
 * setPresenceJob). The sign-out goes ahead whether that step finished or timed out.
 */
package com.dorritix.acs.auth.domain

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.onSuccess
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.contacts.data.OrganizationUsersRepository
import com.dorritix.acs.groups.data.BlacklistedGroupsRepository
import com.dorritix.acs.groups.data.GroupsRepository
import com.dorritix.acs.groups.data.WhitelistedGroupsRepository
import com.dorritix.acs.user.data.DefaultPresenceRepository
import com.dorritix.acs.user.data.DefaultUserRepository
import com.dorritix.acs.user.domain.PresenceRepository
import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class SignOutUseCase(
    private val msalAccountApp: MsalAccountApp,
    private val authSessionRepository: DefaultAuthSessionRepository,
    private val communicationTokenRepository: AuthCommunicationTokenRepository,
    private val userRepository: DefaultUserRepository,
    private val callAgentProvider: TeamsCallAgentProvider,
    private val dispatchers: AppDispatchers,
    private val contactsRepository: OrganizationUsersRepository,
    private val presenceRepository: PresenceRepository,
    private val groupsRepository: GroupsRepository,
    private val whitelistedGroupsRepository: WhitelistedGroupsRepository,
    private val blacklistedGroupsRepository: BlacklistedGroupsRepository,
) {

    /**
     * All work runs on the IO dispatcher, and execute returns whatever Result
     * msalAccountApp.execute yields, with onSuccess applied to it.
     */
    suspend fun execute() = withContext(dispatchers.IO) {

        // The 3-second limit caps the 5-minute presence allowance below, and a null result marks
        // that the limit ran out.
        val setPresenceResult = withTimeoutOrNull(3.seconds) {
            // try to set the presence as away before signing out
            presenceRepository.run {
                // Smart-casts the receiver so the DefaultPresenceRepository members below can be
                // reached; any other PresenceRepository makes this cast throw.
                this as DefaultPresenceRepository

                presenceJobGuard()
                // Stores the job running this block in the repository, after presenceJobGuard()
                // has run.
                setPresenceJob = coroutineContext.job

                eventuallySetRemotePresence(Presence.AWAY, 5.minutes)
            }
        }

        // proceed with signing out regardless of whether the above operation succeeded
        if (setPresenceResult == null) {
            log.w { "Timed out to set presence when signing out" }
        }

        msalAccountApp.execute {
            // signOut() runs first, and the resets below run, in the order listed, only if it
            // returns normally.
            signOut()

            // reset singletons
            authSessionRepository.reset()
            communicationTokenRepository.reset()
            userRepository.reset()
            callAgentProvider.reset()
            contactsRepository.reset()
            presenceRepository.reset()
            groupsRepository.reset()
            whitelistedGroupsRepository.reset()
            blacklistedGroupsRepository.reset()
            // Ok(Unit) is the block's value once every reset has completed.
            Ok(Unit)
        }
    }.onSuccess {
        // switch back to the main thread once signed out
        withContext(dispatchers.Main) {}
    }

    companion object {
        /**
         * Logger used for the presence-timeout warning above.
         */
        private val log = logging()
    }
}
