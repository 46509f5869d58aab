/*
 * Collapses the expanded conversation row on navigation by acting as a NavController destination
 * listener, which NavController also invokes right away with the current destination when one
 * exists.
 */
package com.torlavel.social.ui.screens.conversation

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController

internal class ConversationNavListener(
    private val viewModel: ConversationRowExpansionController
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Destination and arguments are never checked, so every destination change collapses the
        // row.
        viewModel.collapseRow()
    }
}
