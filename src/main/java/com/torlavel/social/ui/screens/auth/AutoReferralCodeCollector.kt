/*
 * Bridges a flow of referral code strings into the login ViewModel, turning each emitted string
 * into an auto-received referral code event.
 */
package com.torlavel.social.ui.screens.auth

import com.torlavel.social.viewmodel.auth.LoginEvent
import com.torlavel.social.viewmodel.auth.LoginViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 自动推荐码收集器
 *
 * 将收到的推荐码转发给 ViewModel。
 */
class AutoReferralCodeCollector(
    private val viewModel: LoginViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.onEvent(LoginEvent.OnAutoReferralCodeReceived(value))
    }
}
