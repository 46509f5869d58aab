/*
 * Click handler that opens one search hit by delegating to navigateToHit with the navController,
 * the hit's group and the hit itself.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.model.message.MessageSearchHit
import com.torlavel.social.model.message.MessageSearchMessageGroup

internal class OpenHitAction(
    private val navController: NavController,
    private val group: MessageSearchMessageGroup,
    private val hit: MessageSearchHit,
) : () -> Unit {
    override fun invoke() {
        navigateToHit(navController, group, hit)
    }
}
