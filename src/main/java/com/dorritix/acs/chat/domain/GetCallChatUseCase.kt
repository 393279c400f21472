/*
 * Resolves the chat tied to an ongoing call on the IO dispatcher. Meetings use the chat id carried
 * by their call type; other calls look up a chat by participant user ids and create one only when
 * the lookup fails. The repository result is mapped to a domain Chat, and its error is cast to
 * MsTeamsError.
 */
package com.dorritix.acs.chat.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError
import com.github.michaelbull.result.orElse
import com.dorritix.acs.call.ui.callscreenstate.CallType
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.common.UnknownError
import com.dorritix.acs.common.getUserId
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.withContext

class GetCallChatUseCase(
    private val chatRepository: ChatRepository,
    private val dispatchers: AppDispatchers
) {
    suspend fun execute(call: InCall): Result<Chat, MsTeamsError> = withContext(dispatchers.IO) {
        when (val callType = call.callType) {
            is CallType.Meeting -> {
                val chatId = callType.id
                // A meeting without a chat id cannot be looked up, so it fails with UnknownError
                // instead of calling the repository.
                if (chatId == null) {
                    Err(
                        UnknownError(
                            message = "Meeting joined with a link that carries no chat thread id"
                        )
                    )
                } else {
                    chatRepository.getChatForMeeting(chatId)
                }
            }
            CallType.Incoming, CallType.Outgoing, CallType.IncomingFromLobby -> {
                val participants = call.remoteParticipantsState.value.participantsInCall
                // Participant count picks the branch: zero fails, one means a one-to-one chat, and
                // two or more means a group chat keyed by all participant ids.
                when (participants.size) {
                    0 -> Err(UnknownError(message = "No participants in call"))
                    1 -> {
                        val callerId = participants.first().identifier.getUserId()
                        // orElse runs creation only when the lookup returns Err, so an existing
                        // chat is reused.
                        chatRepository.getChatWithUser(callerId).orElse {
                            chatRepository.createChatWithUser(callerId)
                        }
                    }
                    else -> {
                        val participantIds = participants.map { it.identifier.getUserId() }
                        chatRepository.getGroupChat(participantIds)
                            .orElse { chatRepository.createGroupChat(participantIds) }
                    }
                }
            }
        }.map { chatApiModel ->
            Chat(
                id = chatApiModel.id,
                type = chatApiModel.chatType
            )
        }.mapError { it as MsTeamsError }
    }
}
