package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.model.message.MessageSearchHit
import com.torlavel.social.model.message.SearchMessageGroup

/**
 * Navigation needs both the group and the hit, so both are captured together when the row is
 * built.
 */
private class OpenHitAction(
    private val navController: NavController,
    private val group: SearchMessageGroup,
    private val hit: MessageSearchHit,
) : () -> Unit {
    override fun invoke() {
        navController.navigateToHit(group, hit)
    }
}
