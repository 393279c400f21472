/*
 * Domain chat value pairing an id with its ChatType; GetCallChatUseCase builds it from repository
 * results.
 */
package com.dorritix.acs.chat.domain

data class Chat(
    val id: String,
    val type: ChatType
)
