package com.dorritix.acs.chat.data

import com.diamondedge.logging.logging

/** One logger shared by the chat models' callers. */
val log = logging()
