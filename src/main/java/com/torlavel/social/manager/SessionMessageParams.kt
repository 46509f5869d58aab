/*
 * Builds the session and message id request map from trimmed ids, and returns null when either id
 * is null or blank.
 */
package com.torlavel.social.manager

fun buildIdParams(sessionId: String?, msgId: String?): Map<String, String>? {
    val safeSessionId = normalizeId(sessionId) ?: return null
    val safeMsgId = normalizeId(msgId) ?: return null
    return mapOf(
        "session_id" to safeSessionId,
        "msg_id" to safeMsgId
    )
}

fun normalizeId(id: String?): String? {
    return id?.trim()?.takeIf { it.isNotEmpty() }
}
