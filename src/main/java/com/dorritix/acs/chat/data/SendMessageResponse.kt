package com.dorritix.acs.chat.data

import kotlinx.serialization.Serializable

/** The chat message Graph created; only its id is read. */
@Serializable
data class SendMessageResponse(val id: String)
