/*
 * Wraps openMessageGroup together with its navigation controller, search view model, secondary
 * page key and group. A row can then use it as a no-argument click handler that opens that group.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey.SecondaryPageKey

internal class OpenMessageGroupAction(
    private val navController: NavController,
    private val viewModel: ConversationSearchViewModel,
    private val pageKey: SecondaryPageKey,
    private val group: com.torlavel.social.model.message.MessageSearchMessageGroup
) : () -> Unit {
    override fun invoke() {
        openMessageGroup(navController, viewModel, pageKey, group)
    }
}
