/*
 * Hides the soft keyboard through the navigation controller's hideKeyboard helper whenever it is
 * invoked.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController

import com.torlavel.social.utils.hideKeyboard

internal class HideKeyboardAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.hideKeyboard()
    }
}
