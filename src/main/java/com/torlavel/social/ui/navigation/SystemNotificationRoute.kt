package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * 시스템 알림 화면 route 객체. [sessionId] 와 [inboxItemId] 는 모두 생략 가능하다.
 */
@Serializable
data class SystemNotificationRoute(
    val sessionId: String? = null,
    val inboxItemId: String? = null,
)
