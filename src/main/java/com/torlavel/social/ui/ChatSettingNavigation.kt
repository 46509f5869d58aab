/*
 * Opens the chat settings page for a session and target user, as a two-string function that
 * callers can pass around as a plain callback.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController
import com.torlavel.social.model.feedback.ReportScene
import com.torlavel.social.ui.navigation.ChatSettingRoute

/**
 * 主要功能：打开聊天设置页
 */
class ChatSettingNavigation(
    private val navController: NavHostController
) : (String, String) -> Unit {
    /**
     * 主要功能：以聊天场景打开指定会话的聊天设置页
     */
    override fun invoke(
        sessionId: String,
        targetUserId: String
    ) {
        // The settings route opened here is always tagged with the chat report scene value.
        navController.navigate(
            ChatSettingRoute(
                sessionId = sessionId,
                targetUserId = targetUserId,
                reportScene = ReportScene.CHAT.value
            )
        )
    }
}
