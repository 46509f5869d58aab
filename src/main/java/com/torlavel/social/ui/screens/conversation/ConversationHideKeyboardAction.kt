/*
 * A no-argument action that hides the soft keyboard through the NavController hideKeyboard
 * extension each time it is invoked.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.utils.hideKeyboard

private class ConversationHideKeyboardAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.hideKeyboard()
    }
}
