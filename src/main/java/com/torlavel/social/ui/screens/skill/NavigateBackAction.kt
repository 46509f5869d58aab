/*
 * A no-argument callback that calls the navigateBack extension on the captured NavController when
 * invoked.
 */
package com.torlavel.social.ui.screens.skill

import androidx.navigation.NavController

import com.torlavel.social.utils.navigateBack

internal class NavigateBackAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigateBack()
    }
}
