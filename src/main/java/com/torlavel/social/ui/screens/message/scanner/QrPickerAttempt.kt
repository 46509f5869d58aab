package com.torlavel.social.ui.screens.message.scanner

/**
 * Value pair of a session id and an attempt id.
 */
internal data class QrPickerAttempt(
    val sessionId: Long,
    val attemptId: Long
)
