/*
 * Opens a message group hit from the primary results page by delegating to openMessageGroup with a
 * fixed primary page key. Navigation and search state then follow that shared routine.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.model.message.MessageSearchMessageGroup
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey

/**
 * 主结果页消息分组命中后的详情跳转动作。
 *
 * 依赖 NavController 执行目标路由，依赖 ConversationSearchViewModel 处理会话搜索状态。
 */
private class PrimaryGroupOpenAction(
    private val navController: NavController,
    private val viewModel: ConversationSearchViewModel,
    private val group: MessageSearchMessageGroup
) : () -> Unit {
    override fun invoke() {
        // PrimaryPageKey identifies the primary page to openMessageGroup; other pages pass their
        // own key.
        openMessageGroup(navController, viewModel, SearchPageKey.PrimaryPageKey, group)
    }
}
