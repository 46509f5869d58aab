/*
 * Navigates back through the navigateBack helper using the held controller.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.navigation.NavController
import com.torlavel.social.utils.navigateBack

internal class NavigateBackAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navigateBack(navController)
    }
}
