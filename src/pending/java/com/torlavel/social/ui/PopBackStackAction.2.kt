package com.torlavel.social.ui

import androidx.navigation.NavHostController

/**
 * Returns a fresh lambda each call, so a remembered instance is not kept across recompositions.
 */
internal fun PopBackStackAction(
    navController: NavHostController
): () -> Unit = { navController.popBackStack() }
