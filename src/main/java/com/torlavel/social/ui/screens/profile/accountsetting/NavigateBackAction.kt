/*
 * Callable that leaves the current screen through the navigateBack helper on the given
 * NavController.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import androidx.navigation.NavController
import com.torlavel.social.utils.navigateBack

internal class NavigateBackAction(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateBack()
    }
}
