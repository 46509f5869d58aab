/*
 * Encodes a share terminal outcome as a JSON object holding one state string, and exposes the
 * forceRefresh option key.
 */
package com.torlavel.social.foundation.h5

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object H5ShareTerminalJson {
    val refreshOptionKeys: Set<String> = setOf("forceRefresh")

    fun toJson(value: H5ShareTerminal): JsonObject = buildJsonObject {
        put(
            "state",
            when (value) {
                H5ShareTerminal.Success -> "success"
                H5ShareTerminal.Failed -> "failed"
                H5ShareTerminal.Cancelled -> "cancelled"
                // Revoked throws IllegalStateException instead of encoding, so callers must filter
                // it out before calling toJson.
                H5ShareTerminal.Revoked -> error("revoked is a Bridge error, not a business result")
            }
        )
    }
}
