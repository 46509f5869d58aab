/*
 * Options for switching main tabs: saving and restoring state, the pop-up target, and single-top
 * launch.
 */
package com.torlavel.social.ui.navigation

internal data class MainTabNavOptionsSpec(
    val saveState: Boolean,
    val restoreState: Boolean,
    val popUpToInclusive: Boolean,
    val launchSingleTop: Boolean,
    val popUpTarget: MainTabPopUpTarget,
    val popToExistingDiscover: Boolean,
)
