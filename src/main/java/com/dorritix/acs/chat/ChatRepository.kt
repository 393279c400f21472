/*
 * Wraps a remote chat API: each method gets a bearer token from the session repository, builds a
 * URL on the base address from the config repository, runs one GET or POST through the shared
 * HttpClient and turns the response into a Result with bodyOrError. Lookups fetch a page of chats
 * with members expanded and pick a match locally. Create methods send a CreateChatRequest naming
 * the target users plus the active account, all as owners. Thrown errors become failed
 * kotlin.Result values, except CancellationException, which is rethrown so coroutine cancellation
 * still reaches the caller.
 */
package com.dorritix.acs.chat

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.chat.data.ChatApiModel
import com.dorritix.acs.chat.data.ChatMemberRequestApiModel
import com.dorritix.acs.chat.data.ChatMemberRole
import com.dorritix.acs.chat.data.SendMessageResponse
import com.dorritix.acs.chat.domain.ChatType
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.data.bodyOrError
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.prepareGet
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import kotlin.coroutines.cancellation.CancellationException

class ChatRepository(
    private val client: HttpClient,
    private val authConfigRepository: DefaultAuthConfigRepository,
    private val authSessionRepository: DefaultAuthSessionRepository
) {

    companion object {
        val log = logging()
    }

    /**
     * Get an existing one-on-one chat with another user
     * If the chat does not exist, NotFound is returned
     */
    suspend fun getChatWithUser(userId: String): Result<ChatApiModel, Any> {
        log.debug { "Getting chat with user $userId" }
        // A missing token is reported as NotFound, the same value returned when no chat matches.
        val token = authSessionRepository.getOrRefreshToken()
            ?: return Err(NotFound())

        // mapError turns every transport or decoding failure into NotFound, so callers cannot tell
        // "no such chat" apart from a failed request.
        return getChatsHttpResponse(token.token)
            .bodyOrError(ListApiModel.serializer(ChatApiModel.serializer()))
            .mapError { NotFound() }
            .andThen {
                // Only the page of up to 50 newest one-on-one chats is searched, so an older chat
                // with this user yields NotFound. A chat whose members list is null counts as no
                // match. For example, if the chats are [A: x, me] and [B: userId, me], then B is
                // returned.
                val chat = it.value.firstOrNull { chat ->
                    chat.members?.any { member -> member.userId == userId } ?: false
                }
                if (chat != null) {
                    Ok(chat)
                } else {
                    Err(NotFound())
                }
            }
    }

    suspend fun getChatsHttpResponse(token: String) : kotlin.Result<HttpResponse> {
        // Cancellation is rethrown; any other error becomes a failed result
        return try {
            // getGraphUrl is called inside the try, so a failure there also becomes a failed
            // result rather than an exception.
            val graphUrl = authConfigRepository.getGraphUrl()
            // The backslashes keep Kotlin from reading $filter and the other query options as
            // string templates. The query asks only for one-on-one chats, the 50 with the newest
            // last-message preview first, with members expanded so matching needs no extra
            // request.
            kotlin.Result.success(client.prepareGet(graphUrl+"/chats?\$filter=chatType eq 'oneOnOne'&\$top=50&\$expand=members&\$orderby=lastMessagePreview/createdDateTime desc") {
                bearerAuth(token)
            }.execute())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }
    }

    /**
     * Unlike getChatWithUser, errors from bodyOrError pass through unchanged. Returning
     * Err(NotFound()) here means NotFound is a Throwable.
     */
    suspend fun getChatsWithUsers() : Result<List<ChatApiModel>, Throwable> {
        log.debug { "Getting chats with users" }
        val token = authSessionRepository.getOrRefreshToken()
            ?: return Err(NotFound())

        return getChatsHttpResponse(token.token)
            .bodyOrError(ListApiModel.serializer(ChatApiModel.serializer()))
            .map { it.value }
    }



    /**
     * Create a one-on-one chat with another user
     */
    suspend fun createChatWithUser(userId: String) : Result<ChatApiModel, Any> {
        log.debug { "Creating chat with user $userId" }
        val token = authSessionRepository.getOrRefreshToken()
            ?: return Err(NotFound())
        // The active account's id is needed as the second member. Without it the result is
        // NotFound even when a token was obtained.
        val activeAccount = authSessionRepository.getActiveAccount()?.id ?: return Err(NotFound())
        // setOf removes a duplicate, so if userId equals the active account's id, only one member
        // is sent. Every member gets the OWNER role.
        val create = CreateChatRequest(ChatType.ONE_ON_ONE, setOf(userId, activeAccount).map{ memberId ->
            ChatMemberRequestApiModel.create(memberId, listOf(ChatMemberRole.OWNER))
        })

        val response = try {
            val graphUrl = authConfigRepository.getGraphUrl()
            kotlin.Result.success(client.preparePost(graphUrl+"/chats") {
                bearerAuth(token.token)
                setBody(create)
            }.execute())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }
        return response.bodyOrError(ChatApiModel.serializer())
    }

    /**
     * Create a group chat with multiple users
     */
    suspend fun createGroupChat(userIds: List<String>) : Result<ChatApiModel, Any> {
        log.debug { "Creating group chat with users $userIds" }
        val token = authSessionRepository.getOrRefreshToken()
            ?: return Err(NotFound())
        val activeAccount = authSessionRepository.getActiveAccount()?.id ?: return Err(NotFound())
        // toSet both adds the caller and removes repeats. For example, ["a","b","a"] with active
        // account "me" gives {a, b, me}: three members, all owners.
        val create = CreateChatRequest(ChatType.GROUP, (userIds + activeAccount).toSet().map{ memberId ->
            ChatMemberRequestApiModel.create(memberId, listOf(ChatMemberRole.OWNER))
        })

        val response = try {
            val graphUrl = authConfigRepository.getGraphUrl()
            kotlin.Result.success(client.preparePost(graphUrl+"/chats") {
                bearerAuth(token.token)
                setBody(create)
            }.execute())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }
        return response.bodyOrError(ChatApiModel.serializer())
    }

    /**
     * Get an existing group chat with multiple users
     * If the chat does not exist, NotFound is returned
     */
    suspend fun getGroupChat(userIds: List<String>) : Result<ChatApiModel, Any> {
        log.debug { "Getting group chat with users $userIds" }
        val token = authSessionRepository.getOrRefreshToken()
            ?: return Err(NotFound())

        val activeAccount = authSessionRepository.getActiveAccount()?.id ?: return Err(NotFound())
        // Including the active account makes this size equal to the member count of the wanted
        // chat. For example, userIds [a, b] gives 3, which goes into the members/$count filter
        // below.
        val members = (userIds + activeAccount).toSet()

        val response = try {
            val graphUrl = authConfigRepository.getGraphUrl()
            kotlin.Result.success(client.prepareGet(graphUrl+
                    "/chats?\$filter=chatType eq 'group' and members/\$count eq ${members.size}&\$expand=members&\$top=50&\$orderby=lastMessagePreview/createdDateTime desc") {
                bearerAuth(token.token)
            }.execute())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }
        return response.bodyOrError(ListApiModel.serializer(ChatApiModel.serializer()))
            .mapError { NotFound() }
            .andThen {
                // containsAll checks that every member of the chat is in the set. Together with
                // the server-side count filter equal to the set's size, this means the member sets
                // match exactly. Only the 50 newest matching chats are considered.
                val chat = it.value.firstOrNull { chat ->
                    members.containsAll(chat.members.map { member -> member.userId })
                }
                if (chat != null) {
                    Ok(chat)
                } else {
                    Err(NotFound())
                }
            }
    }

    /**
     * Send an image to a chat
     */
    suspend fun sendImageToChat(chatId: String, imageUrl: String) : Result<SendMessageResponse, Any> {
        log.debug { "Sending image to chat $chatId" }
        val token = authSessionRepository.getOrRefreshToken()
            ?: return Err(NotFound())

        // The message is built with a default Body and a single hosted-content entry that carries
        // imageUrl.
        val requestBody = RequestBody(Body(), listOf(HostedContent(imageUrl)))

        val response = try {
            val graphUrl = authConfigRepository.getGraphUrl()
            // chatId is placed directly into the path, so it must be the chat's id as the API
            // expects it.
            kotlin.Result.success(client.preparePost(graphUrl+"/chats/${chatId}/messages") {
                bearerAuth(token.token)
                setBody(requestBody)
            }.execute())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }
        // Any error from bodyOrError is returned as is, without being mapped to NotFound.
        return response.bodyOrError(SendMessageResponse.serializer())

    }

    /**
     * Get an existing meeting chat
     */
    suspend fun getChatForMeeting(chatId: String) : Result<ChatApiModel, Any> {
        // The request fetches any chat by its id. Nothing in this method limits it to meeting
        // chats.
        log.debug { "Getting chat for meeting $chatId" }
        val token = authSessionRepository.getOrRefreshToken()
            ?: return Err(NotFound())

        val response = try {
            val graphUrl = authConfigRepository.getGraphUrl()
            kotlin.Result.success(client.prepareGet(graphUrl+"/chats/$chatId") {
                bearerAuth(token.token)
            }.execute())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }
        // A chat id that does not exist surfaces as whatever error bodyOrError produces, not as
        // NotFound.
        return response.bodyOrError(ChatApiModel.serializer())
    }

}
