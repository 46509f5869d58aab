/*
 * Navigation-options block that clears onboarding from the back stack during a navigate call.
 */
package com.torlavel.social.ui

import androidx.navigation.NavOptionsBuilder
import com.torlavel.social.ui.navigation.OnboardingGraph

internal object MainAppKt_MainApp_7_2 : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(`$this$navigate`: NavOptionsBuilder) {
        /*
         * 连同 OnboardingGraph 一起弹出返回栈，并以单顶方式导航。
         */
        `$this$navigate`.popUpTo<OnboardingGraph> {
            // With inclusive set, the OnboardingGraph entry itself is removed, not just entries
            // above it.
            inclusive = true
        }
        `$this$navigate`.launchSingleTop = true
    }
}
