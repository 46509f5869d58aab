/*
 * Click callback that pushes a new UpdateStatusRoute, built with its default arguments, onto the
 * held NavController.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.UpdateStatusRoute

/**
 * Opens the status update route.
 */
internal class UpdateStatusRouteLambda(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(UpdateStatusRoute())
    }
}
