/*
 * Pairs a session id with a feedback id; equality compares both.
 */
package com.torlavel.social.ui.screens.message.scanner

data class QrFeedbackLease(
    val sessionId: Long,
    val feedbackId: Long
)
