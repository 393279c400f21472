/*
 * Resolves contacts against the Graph users endpoint using the session's bearer token. When that
 * request fails with a client error and the Chatting permission is granted, it falls back to
 * searching the members of the user's existing chats. It also records and reads per-account call
 * history, turning recent calls into contacts by running getContact for each one concurrently. The
 * search behaviour comes from SearchRepository over the remote and local data sources, and reset
 * clears the local cache.
 */
package com.dorritix.acs.contacts.data

import com.diamondedge.logging.logging
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapBoth
import com.github.michaelbull.result.onSuccess
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.user.domain.model.mapScopesToPermissions
import com.dorritix.acs.common.data.bodyOrError
import com.dorritix.acs.common.data.createGraphUrl
import com.dorritix.acs.common.data.model.GraphProperty
import com.dorritix.acs.common.data.model.GraphSegment
import com.dorritix.acs.common.domain.SearchRepository
import com.dorritix.acs.contacts.data.mappers.toUserContact
import com.dorritix.acs.contacts.data.source.ContactsLocalDataSource
import com.dorritix.acs.contacts.data.source.ContactsRemoteDataSource
import com.dorritix.acs.contacts.domain.ContactsRepository
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.common.Async
import com.dorritix.common.Fail
import com.dorritix.common.Success
import com.dorritix.coroutines.AppDispatchers

import db.call.CallHistoryQueries

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import kotlin.coroutines.cancellation.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.datetime.Clock
import kotlin.time.Duration
import com.dorritix.acs.common.NotFound
import com.dorritix.common.invoke
import kotlinx.coroutines.withContext

class OrganizationUsersRepository(
  private val httpClient: HttpClient,
  private val authConfigRepository: DefaultAuthConfigRepository,
  private val authSessionRepository: DefaultAuthSessionRepository,
  private val chatRepository: ChatRepository,
  contactsRemoteDataSource: ContactsRemoteDataSource,
  contactsLocalDataSource: ContactsLocalDataSource,
  private val callHistoryQueries: CallHistoryQueries,
  dispatchers: AppDispatchers,
) :
  SearchRepository<UserContact>(contactsRemoteDataSource, contactsLocalDataSource, dispatchers),
  ContactsRepository {

  /**
   * getContact only uses this scope's IO dispatcher. Its Job is stripped off there.
   */
  private val ioScope: CoroutineScope = CoroutineScope(dispatchers.IO)

  /**
   * Nothing is recorded when no account is active or the contact is blank.
   */
  override fun addToCallHistory(contact: String) {
    val userId = authSessionRepository.getActiveAccount()?.id
    if (userId == null || contact.isBlank()) return
    callHistoryQueries.insert(userId, contact)
  }

  /**
   * Attempts to fetch a contact.
   *
   * If that fails, checks if there's an existing chat with the requested [contact].
   */
  override suspend fun getContact(contact: String, includeCompanyContacts: Boolean): Async<UserContact> {
    // Removing the Job key keeps the request on the IO dispatcher while it stays a child of the
    // caller's job, so cancelling the caller cancels the request.
    val result = withContext(ioScope.coroutineContext.minusKey(Job)) {
      httpClient.getOrCreateAgent(contact)
    }
    // Success and any other non-Fail state are returned as they are. Only failures try the chat
    // fallback.
    if (result !is Fail) return result
    // The cast assumes every Fail here carries an MsTeamsError.
    return getExternalContactFromChats(result.error as MsTeamsError, contact)
  }

  private suspend fun getExternalContactFromChats(
    exception: MsTeamsError,
    contact: String
  ): Async<UserContact> {
    // Only a ClientRequestException, which Ktor throws for 4xx responses, triggers the chat
    // lookup. Network and server errors keep the original failure.
    if (exception.cause !is ClientRequestException) {
      return Fail(exception)
    }

    if (!isChattingPermissionGranted()) {
      return Fail(exception)
    }

    log.debug { "Fetching chat contact for $contact" }
    // The chat lookup returns the original directory error rather than a chat error when no member
    // matches.
    val result = chatRepository.getChatsWithUsers().map { chats ->
      val participants = chats.flatMap { it.members }
      // A match on either userId or email is accepted, and the first matching member is used.
      val member = participants
        .distinct()
        .find { it.userId == contact || it.email == contact }
        ?.apply { log.debug { "Chat contact found: $this" } }
        ?: return Fail(exception)

      // Chat members are always reported as ExternalUser, and a missing email or name becomes an
      // empty string.
      UserContact(
        id = member.userId,
        email = member.email.orEmpty(),
        displayName = member.displayName.orEmpty(),
        userType = UserType.ExternalUser
      )
    }

    // This adapts the Result from the chat repository to the app's Async type.
    return result.mapBoth(
      success = { Success(it) },
      failure = { Fail(it) }
    )
  }

  /** Whether the user has requested and consented to the Chatting permission. */
  private suspend fun isChattingPermissionGranted(): Boolean =
    authSessionRepository.getOrRefreshToken()?.let {
      // Having no token means the permission is not granted.
      mapScopesToPermissions(it.grantedScopes)
        .contains(UserPermission.Chatting)
    } ?: false

    /** The contacts called within [timeWindow], most called first, each looked up once. */
  override suspend fun loadRecentCalls(
    scope: CoroutineScope,
    timeWindow: Duration
  ): Async<List<UserContact>> = run {
    // With no active account, the function returns Fail(NotFound()) without querying call history.
    val organizationUserId = authSessionRepository.getActiveAccount()?.id
        ?: return@run Fail(NotFound())

    // For a one-hour timeWindow, the cutoff is the current time minus 3,600,000 ms, in epoch
    // milliseconds.
    val recentCalls = callHistoryQueries
        .fetchRecentCalls(
            (Clock.System.now() - timeWindow).toEpochMilliseconds(),
            organizationUserId,
            100
        )
        .executeAsList()

    // Resolve each call's contact concurrently, then keep one entry per contact id.
    recentCalls
        .map { call ->
            scope.async { getContact(call.contactId, false)() }
        }
        .awaitAll()
        .filterNotNull()
        .distinctBy { it.id }
        .let(::Success)
  }

  /** The user named by [contact] (an id or a user principal name) in the directory. */
  private suspend fun HttpClient.getOrCreateAgent(contact: String): Async<UserContact> {
    // Having no token is reported as NotFound and no request is sent.
    val token = authSessionRepository.getOrRefreshToken() ?: return Fail(NotFound())
    // This builds the path users/{contact} and asks only for the id, display name, principal name
    // and user type.
    val url = createGraphUrl(authConfigRepository.getGraphUrl()) {
      path(GraphSegment.Users, GraphSegment.Id(contact))
      select(GraphProperty.Id, GraphProperty.DisplayName, GraphProperty.UserPrincipalName, GraphProperty.UserType)
    }
    // Exceptions are wrapped in a Result so bodyOrError can treat transport failures and error
    // responses the same way.
    val response = try {
      kotlin.Result.success(get(url) { bearerAuth(token.token) })
    } catch (e: CancellationException) {
      // Cancellation is rethrown so the coroutine still stops, instead of the cancellation turning
      // into a Fail.
      throw e
    } catch (e: Throwable) {
      kotlin.Result.failure(e)
    }
    // The body is deserialized as OrganizationUserApiModel and mapped to a UserContact.
    return response.bodyOrError(OrganizationUserApiModel.serializer()).mapBoth(
      success = { Success(it.toUserContact()) },
      failure = { Fail(it) }
    )
  }

  /** Success when [email] names a member of the signed-in user's organization. */
  override suspend fun doesAgentExists(email: String): Async<UserContact> =
    when (val result = getContact(email, true)) {
      is Success -> if (result.value.userType == UserType.OrganizationUser) result else Fail(NotFound())
      else -> result
    }

  /** Forgets the cached contacts, as after signing out. */
  override fun reset() {
    // localDataSource comes from SearchRepository, which holds the local source passed in at
    // construction.
    localDataSource.invalidateCache()
  }

  companion object {
    /**
     * The logger is shared by every instance under the tag ContactsRepository.
     */
    val log = logging("ContactsRepository")
  }
}
