/*
 * Opens the update status route with its default arguments as a no-argument function object.
 */
package com.torlavel.social.ui.screens

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.UpdateStatusRoute

internal class UpdateStatusNavigator(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(UpdateStatusRoute())
    }
}
