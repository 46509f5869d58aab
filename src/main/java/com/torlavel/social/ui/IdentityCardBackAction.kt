package com.torlavel.social.ui

import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.TaraIdentityCardRoute

/**
 * Back from the identity card returns to the entry it was opened from, whatever its origin.
 */
internal fun identityCardBackAction(
    navController: NavHostController,
    destination: TaraIdentityCardRoute,
): () -> Unit = {
    navController.popBackStack()
}
