/*
 * Turns a tap on a contact search result into a call to tryNavigateToChat with the contact's
 * userId. It hands over a lambda that navigates to the route built by contactDetailRoute. Whether
 * and when that lambda runs is left to the view model.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.model.message.MessageSearchContactResult

/**
 * 点击“联系人”结果后的聊天跳转动作。
 *
 * 依赖 SocialMainViewModel 尝试进入聊天，依赖 NavController 执行目标路由。
 */
internal class ContactChatAction(
    private val socialMainViewModel: SocialMainViewModel,
    private val contact: MessageSearchContactResult,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        socialMainViewModel.tryNavigateToChat(contact.userId) {
            navController.navigate(contactDetailRoute(contact))
        }
    }
}
