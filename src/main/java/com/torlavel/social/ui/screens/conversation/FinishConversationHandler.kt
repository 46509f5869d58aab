/*
 * Waits for the supplied finish step to call back, then pops the current screen and navigates to
 * the profile graph; no navigation happens unless finishConversationThen invokes its callback.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ProfileGraph
import com.torlavel.social.ui.navigation.navigateTo

internal class FinishConversationHandler(
    private val navController: NavController,
    private val finishConversationThen: (() -> Unit) -> Unit
) : () -> Unit {
    override fun invoke() {
        finishConversationThen {
            navController.popBackStack()
            navController.navigateTo(ProfileGraph)
        }
    }
}
