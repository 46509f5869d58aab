package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.utils.navigateBack

/** Navigates back out of the Tara help detail screen. */
private class ExitTaraHelpDetailAction(
    private val navController: NavController,
) : () -> Unit {
    /**
     * Delegates to the shared navigateBack helper instead of calling popBackStack directly.
     */
    override fun invoke() = navigateBack(navController)
}
