/*
 * Carries out one-shot login effects in the UI layer: moving on to the next step, closing the
 * login flow, or copying an invite code. Both navigation branches drop focus, hide the keyboard
 * and mark performance timing before touching the NavController.
 */
package com.torlavel.social.ui.screens.auth

import com.torlavel.social.ui.navigation.TaraStartRoute
import androidx.navigation.navOptions
import android.content.Context
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.performance.LoginPerformanceCoordinator
import com.torlavel.social.performance.PerformanceTransitionPhase
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.OnboardingActivationRoute
import com.torlavel.social.utils.copyToClipboard
import com.torlavel.social.utils.navigateToTaraStartClearingBackStack
import com.torlavel.social.utils.routeOrDefault
import com.torlavel.social.viewmodel.auth.LoginEffect
import com.torlavel.social.viewmodel.auth.NavigateNextRouter
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * 登录副作用收集器
 *
 * 处理登录页发出的关闭、复制内推码和跳转下一步等副作用。
 */
class LoginEffectCollector(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val navController: NavController,
    private val context: Context,
    private val scope: CoroutineScope
) : FlowCollector<LoginEffect> {
    override suspend fun emit(value: LoginEffect) {
        when (value) {
            is LoginEffect.NavigateToNext -> {
                // keyboardController may be null, in which case only focus is cleared.
                focusManager.clearFocus()
                keyboardController?.hide()
                // ACTIVE_TARA and ON_BOARDING pass true to startFlow; only DISCOVER passes false.
                val isActivationFlow = value.router == NavigateNextRouter.ACTIVE_TARA
                        || value.router == NavigateNextRouter.ON_BOARDING
                LoginPerformanceCoordinator.startFlow(isActivationFlow)
                // Used as an expression, this when must be exhaustive, so a new NavigateNextRouter
                // value will not compile until it is mapped here.
                val route = when (value.router) {
                    NavigateNextRouter.DISCOVER -> DiscoverRoute
                    NavigateNextRouter.ACTIVE_TARA -> OnboardingActivationRoute
                    // For ON_BOARDING the route comes from onboardingStartRoute, with
                    // OnboardingActivationRoute given as the default.
                    NavigateNextRouter.ON_BOARDING -> routeOrDefault(
                        OnboardingActivationRoute,
                        value.onboardingStartRoute
                    )
                }
                navController.navigate(route, NavigateToRouterOptions)
            }

            LoginEffect.Dismiss -> {
                // Dismiss records LOGIN_EXIT on the shared coordinator instead of starting a flow.
                LoginPerformanceCoordinator.shared.recordPhase(PerformanceTransitionPhase.LOGIN_EXIT)
                focusManager.clearFocus()
                keyboardController?.hide()
                navController.navigateToTaraStartClearingBackStack()
            }

            is LoginEffect.CopyInviteCodeToClipboard -> {
                context.copyToClipboard(
                    value.inviteCode,
                    "内推码"
                )
                InteractionUiHelper.showToastResId(R.string.login_phone_referral_code_copied, scope)
            }
        }
    }
}

/** Login hands over to the next step for good: the start and login pages leave the back stack. */
private val NavigateToRouterOptions = navOptions {
    // With inclusive = true, TaraStartRoute itself is popped along with every entry above it.
    popUpTo<TaraStartRoute> { inclusive = true }
    // Prevents a second copy of the target when it is already on top.
    launchSingleTop = true
}
