/*
 * Entry point for the conversation detail destination. It turns the back stack entry's Bundle back
 * into a ConversationDetailRoute and picks a performance page kind from the route's fullScreen
 * flag. It then renders ConversationDetailComposable inside PerformancePageProvider, and the
 * constructor's State holders and scope are forwarded unchanged to that composable.
 */
package com.torlavel.social.ui

import app.social.model.AgentConfig
import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.serialization.decodeArguments
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.manager.CurrentOsState
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import kotlinx.coroutines.CoroutineScope

/**
 * 主要功能：会话详情路由入口，解码路由参数后在 PerformancePageProvider 中渲染 ConversationDetailComposable
 */
internal class ConversationDetailPageLambda(
    private val navController: NavHostController,
    private val socialMainViewModel: SocialMainViewModel,
    private val currentOsStateDelegate: State<CurrentOsState?>,
    private val currentAgentConfigDelegate: State<AgentConfig?>,
    private val taraObservationUnreadCountDelegate: State<Int>,
    private val taraObservationCometStateDelegate: State<TaraObservationCometState>,
    private val navigationScope: CoroutineScope
) {
    /**
     * 主要功能：从 NavBackStackEntry 中读取路由参数，并按 fullScreen 选择性能页面类型
     */
    @Composable
    operator fun invoke(
        thisComposable: AnimatedContentScope,
        conversationDetailEntry: NavBackStackEntry
    ) {
        // An entry with no arguments decodes from an empty Bundle, so the decoder sees no stored
        // values at all.
        val argsBundle =
            conversationDetailEntry.arguments ?: Bundle()
        val routes = conversationDetailEntry.destination.arguments
        // Maps each declared argument name to its NavType, in declaration order. decodeArguments
        // needs these types to read each value out of the Bundle correctly.
        val typeMap =
            LinkedHashMap<String, NavType<*>>(
                routes.size
            )
        val it = routes.entries.iterator()
        while (it.hasNext()) {
            val next = it.next()
            typeMap[next.key] = next.value.type
        }
        // 从 Nav 参数解码路由
        val args =
            ConversationDetailRoute.Companion.serializer().decodeArguments(
                argsBundle,
                typeMap
            )

        // 会话页按 route 参数里的 fullScreen 区分性能页面类型
        val pageKey = if (args.fullScreen) {
            PerformancePage.CHAT_DETAIL
        } else {
            PerformancePage.NINE_GRID
        }
        // fullScreen true yields CHAT_DETAIL and false yields NINE_GRID. For example, a route with
        // fullScreen = false is tracked as NINE_GRID for this entry.
        PerformancePageProvider(
            entry = conversationDetailEntry,
            page = pageKey
        ) {
            // The composable receives the already decoded args, so it never decodes the entry
            // again.
            ConversationDetailComposable(
                backStackEntry = conversationDetailEntry,
                navController = navController,
                args = args,
                socialMainViewModel = socialMainViewModel,
                currentOsStateDelegate = currentOsStateDelegate,
                currentAgentConfigDelegate = currentAgentConfigDelegate,
                taraObservationUnreadCountDelegate = taraObservationUnreadCountDelegate,
                taraObservationCometStateDelegate = taraObservationCometStateDelegate,
                navigationScope = navigationScope
            )()
        }
    }
}
