package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.utils.hideKeyboard

/**
 * Click handler that hides the soft keyboard through the navigation controller.
 */
private class HideKeyboardAction(

    private val navController: NavController

) : () -> Unit {

    override fun invoke() {

        hideKeyboard(navController)

    }

}
