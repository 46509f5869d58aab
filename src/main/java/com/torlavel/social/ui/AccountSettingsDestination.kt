package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode
import com.torlavel.social.ui.screens.profile.accountsetting.AccountSettingsScreen
import com.torlavel.social.utils.navigateToTaraStartClearingBackStack

/** 账号设置页；两个回调分别设置登录协议入口模式后回到起始页并清空回退栈。 */
fun AccountSettingsDestination(
    navController: NavHostController,
    loginAgreementEntryMode: MutableState<LoginAgreementEntryMode>
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AccountSettingsScreen(
        navController = navController,
        onUnregisterSuccess = {
            loginAgreementEntryMode.value = LoginAgreementEntryMode.COLD_START
            navController.navigateToTaraStartClearingBackStack()
        },
        onLogoutSuccess = {
            loginAgreementEntryMode.value = LoginAgreementEntryMode.LOGGED_OUT
            navController.navigateToTaraStartClearingBackStack()
        }
    )
}
