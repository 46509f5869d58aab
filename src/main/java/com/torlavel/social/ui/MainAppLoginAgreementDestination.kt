/*
 * Shows TaraStartScreen as a navigation destination, reading the agreement entry mode from a
 * MutableState the caller owns and writing changes back into it, so the mode is held outside this
 * screen.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode
import com.torlavel.social.ui.screens.TaraStartScreen

@Composable
internal fun MainAppLoginAgreementDestination(
    navController: NavHostController,
    loginAgreementEntryMode: MutableState<LoginAgreementEntryMode>,
) {
    // The callback is remembered with the state object as its key, so it stays the same instance
    // across recompositions until a different MutableState is passed in.
    TaraStartScreen(
        navController = navController,
        loginAgreementEntryMode = loginAgreementEntryMode.value,
        onLoginAgreementEntryModeChanged = remember(loginAgreementEntryMode) {
            { mode: LoginAgreementEntryMode -> loginAgreementEntryMode.value = mode }
        },
    )
}
