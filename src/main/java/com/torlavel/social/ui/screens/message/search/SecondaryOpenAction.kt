/*
 * Opens a secondary category from the primary results page. The view model is told which type to
 * open, then navigation goes to MessageSearchMoreRoute for the same type.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.model.message.MessageSearchSecondaryType
import com.torlavel.social.ui.navigation.MessageSearchMoreRoute
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel

/**
 * 主结果页点击“更多分类”后的二级分类页跳转动作。
 *
 * 依赖 ConversationSearchViewModel 打开二级分类，依赖 NavController 跳转到二级页面路由。
 */
private class SecondaryOpenAction(
    private val viewModel: ConversationSearchViewModel,
    private val type: MessageSearchSecondaryType,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        // openSecondary runs before navigate, so the view model already holds the chosen type when
        // the route is shown.
        viewModel.openSecondary(type)
        navController.navigate(MessageSearchMoreRoute(type))
    }
}
