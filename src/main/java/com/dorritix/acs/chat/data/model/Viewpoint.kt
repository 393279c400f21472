package com.dorritix.acs.chat.data.model

import kotlinx.serialization.Serializable

/** The signed-in user's view of a chat; a missing `isHidden` is rejected, not defaulted. */
@Serializable
data class Viewpoint(val isHidden: Boolean)
