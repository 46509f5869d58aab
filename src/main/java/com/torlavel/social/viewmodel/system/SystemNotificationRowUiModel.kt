/*
 * Holds one system notification row: its stable key, text, unread flag and two timestamps.
 */
package com.torlavel.social.viewmodel.system

data class SystemNotificationRowUiModel(
    val stableKey: String,
    val content: String,
    val hasUnread: Boolean,
    val createTimeMs: Long,
    val updateTimeMs: Long,
)
