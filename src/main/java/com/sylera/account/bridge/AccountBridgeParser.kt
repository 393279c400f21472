package com.sylera.account.bridge

import com.diamondedge.logging.logging
import kotlinx.serialization.json.Json

/**
 * Shared logger and [Json] configuration used when decoding the account
 * bridge DTOs ([AccountSerializable] / [AccountStateSerializable]).
 */
abstract class AccountBridgeParser {
    companion object {
        @JvmField
        val log = logging()

        @JvmField
        val json =
            Json {
                // Unrecognized payload fields are skipped instead of failing decoding.
                ignoreUnknownKeys = true
                // Also accepts unquoted keys and strings.
                isLenient = true
            }
    }
}
