/*
 * Navigates to the account settings route when invoked, usable wherever a no-argument callback is
 * expected.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController

import com.torlavel.social.ui.navigation.AccountSettingsRoute

internal class AccountSettingsAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(AccountSettingsRoute)
    }
}
