/*
 * Each call creates a new, independent MutableState, so it fits a remember initializer; writes to
 * it recompose readers.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode

/*
 * 登录协议入口模式的初始状态为冷启动。
 */
internal object MainAppKt_MainApp_loginAgreementEntryMode_2 : Function0<MutableState<LoginAgreementEntryMode>> {
    override fun invoke(): MutableState<LoginAgreementEntryMode> = mutableStateOf(LoginAgreementEntryMode.COLD_START)
}
