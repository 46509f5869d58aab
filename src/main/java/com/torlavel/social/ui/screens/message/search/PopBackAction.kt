/*
 * Pops the top back-stack entry; the Boolean returned by popBackStack is discarded.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController

internal class PopBackAction(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
