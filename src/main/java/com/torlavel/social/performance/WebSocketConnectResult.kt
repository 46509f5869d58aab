/*
 * Pairs each connect outcome with the result string and optional phase attribute reported for it.
 */
package com.torlavel.social.performance

internal enum class WebSocketConnectResult(
    val result: String,
    val phase: String? = null
) {
    SUCCESS("success"),
    ADMISSION_OFFLINE(result = "fail", phase = "admission_offline"),
    HANDSHAKE_FAILURE(result = "fail", phase = "handshake")
}
