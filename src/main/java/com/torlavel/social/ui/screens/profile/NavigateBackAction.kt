/*
 * Builds a back callback that calls the navigateBack extension on the controller.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.utils.navigateBack

internal fun NavigateBackAction(navController: NavController): () -> Unit = {
    navController.navigateBack()
}
