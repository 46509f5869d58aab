/*
 * Opens the status selection screen in editing mode by passing isEditing as true in the route.
 */
package com.torlavel.social.ui.screens

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.SelectStatusRoute

internal class OpenEditSelectStatusAction(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(SelectStatusRoute(isEditing = true))
    }
}
