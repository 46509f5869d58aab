/*
 * Wraps back navigation on the given NavController in a callback to run later.
 */
package com.torlavel.social.ui.screens

import androidx.navigation.NavController
import com.torlavel.social.utils.navigateBack

private fun exitInteractionPage(navController: NavController): () -> Unit =
    { navController.navigateBack() }
