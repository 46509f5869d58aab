/*
 * Adapts a NavController into a no-argument callback that pops the top back-stack entry.
 */
package com.torlavel.social.ui.screens

import androidx.navigation.NavController

class PopBackStackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
