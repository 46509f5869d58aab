/*
 * An options block built per external route, where the captured route decides single-top
 * behaviour.
 */
package com.torlavel.social.ui

import androidx.navigation.NavOptionsBuilder
import com.torlavel.social.ui.navigation.ConversationDetailRoute

internal class MainAppKt_MainApp_navigateToExternalRoute_1_1_2(private val route: Any) : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(`$this$null`: NavOptionsBuilder) {
        /*
         * 会话详情路由不单顶导航，其余外部路由使用 launchSingleTop。
         */
        `$this$null`.launchSingleTop = route !is ConversationDetailRoute
    }
}
