/*
 * Opens the main TaraNet search through the view model, handing it the NavController, but only
 * while the interaction gate allows it.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.navigation.NavController
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 主页搜索跳转处理器：允许交互时跳转到 TaraNet 主搜索。 */
internal class MainSearchJumpAction(
    private val canPerformNonDispatchInteraction: () -> Boolean,
    private val viewModel: TaraNetMomentFeedViewModel,
    private val navController: NavController
    ) : () -> Unit {
    override fun invoke() {
        // A blocked call is simply ignored.
        if (canPerformNonDispatchInteraction()) viewModel.jumpToMainTaraNetSearch(navController)
    }
}
