/*
 * Returns a callback that pops the back stack only when the given entry is the current top entry,
 * so late or repeated calls do nothing.
 */
package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal fun PopIfCurrentEntryAction(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
): () -> Unit = { if (navController.currentBackStackEntry?.id == backStackEntry.id) navController.popBackStack() }
