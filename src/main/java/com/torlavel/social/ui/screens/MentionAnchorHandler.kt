/*
 * Starts mention selection for a tapped anchor. It asks the view model to begin selection. Only if
 * that returns true does it clear focus, hide the keyboard and open the mention picker screen, in
 * that order.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.MomentMentionPickerRoute
import com.torlavel.social.viewmodel.status.MomentMentionAnchor
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

internal class MentionAnchorHandler(
    private val viewModel: UpdateStatusViewModel,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val navController: NavController,
) : (MomentMentionAnchor) -> Unit {
    override fun invoke(anchor: MomentMentionAnchor) {
        // When this returns false, focus, keyboard and navigation are all left untouched.
        if (viewModel.beginMentionSelection(anchor)) {
            focusManager.clearFocus()
            keyboardController?.hide()
            navController.navigate(MomentMentionPickerRoute)
        }
    }
}
