/*
 * Callback object that forwards to jumpToTaraChat, handing over the NavController captured at
 * construction for the navigation.
 */
package com.torlavel.social.ui.screens

import androidx.navigation.NavController
import com.torlavel.social.viewmodel.message.MessageViewModel

internal class JumpToTaraChatAction(
    private val viewModel: MessageViewModel,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        viewModel.jumpToTaraChat(navController)
    }
}
