package com.dorritix.acs.addon

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

/**
 * Key id, serialized as a plain string.
 */
@Serializable
@JvmInline
value class KeyId(val value: String)
