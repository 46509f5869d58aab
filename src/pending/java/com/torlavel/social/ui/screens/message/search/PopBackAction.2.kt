package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController

internal class PopBackAction(
    private val navController: NavController,
) : () -> Unit {
    /**
     * Exposes back navigation as a plain function; the popBackStack result is ignored.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
