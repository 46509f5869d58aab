package com.torlavel.social.data.conversation

import com.torlavel.social.net.WebSocketClient
import kotlinx.coroutines.withTimeoutOrNull

private const val WEBSOCKET_RECONNECT_SEND_TIMEOUT_MS = 5_000L

/**
 * Returns true only if the reconnect opens within five seconds, canSend still holds afterwards,
 * and the send succeeds.
 */
internal suspend fun WebSocketClient.sendAfterReconnect(
    payload: String,
    canSend: suspend () -> Boolean,
): Boolean =
    withTimeoutOrNull(WEBSOCKET_RECONNECT_SEND_TIMEOUT_MS) {
        reconnect(skipBackoff = true)
        awaitCurrentConnectionOpen()
        true
    } == true &&
        canSend() &&
        sendMessage(payload)

/**
 * Masks ids for logs, keeping at most six trailing characters, e.g. "***abc123"; null or blank
 * gives "null".
 */
internal fun String?.shortLogId(): String {
    val trimmed = this?.trim()?.takeIf { it.isNotBlank() } ?: return "null"
    return "***${trimmed.takeLast(6)}"
}
