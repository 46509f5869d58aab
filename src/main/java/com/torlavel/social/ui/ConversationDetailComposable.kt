/*
 * Renders the conversation detail screen. It looks up the Discover entry on the back stack,
 * borrows a DiscoverViewModel scoped to that entry, and registers a dispose effect tied to the
 * auto-connect run. It also keeps a screen_type value in this entry's saved state and passes the
 * collected state, together with the outer State holders, to ChatRouteContent inside an
 * ImeConversationWindowOwner. The Discover entry is optional: without it the view model is null,
 * and the dispose effect receives null.
 */
package com.torlavel.social.ui

import app.social.model.AgentConfig
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.manager.CurrentOsState
import com.torlavel.social.performance.PerformancePageViewModelFactory
import com.torlavel.social.theme.ImeConversationWindowOwner
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 主要功能：会话详情页内容，取回栈中 DiscoverRoute 条目上的 DiscoverViewModel，处理自动连接副作用，
 * 并把 screen_type 状态交给 ConversationDetailWindowContent
 */
internal class ConversationDetailComposable(
    private val backStackEntry: NavBackStackEntry,
    private val navController: NavHostController,
    private val args: ConversationDetailRoute,
    private val socialMainViewModel: SocialMainViewModel,
    private val currentOsStateDelegate: State<CurrentOsState?>,
    private val currentAgentConfigDelegate: State<AgentConfig?>,
    private val taraObservationUnreadCountDelegate: State<Int>,
    private val taraObservationCometStateDelegate: State<TaraObservationCometState>,
    private val navigationScope: CoroutineScope
) {
    /**
     * 主要功能：渲染会话详情窗口
     * screen_type 首次写入 route 的 fullScreen，之后通过 collectAsState 订阅
     */
    @Composable
    operator fun invoke() {
        // 回栈中找不到 DiscoverRoute 时为 null
        val performanceBackStackEntry = remember(backStackEntry) {
            // getBackStackEntry throws when no DiscoverRoute entry is on the stack, and that
            // exception becomes null instead of crashing the page. The lookup is remembered per
            // backStackEntry, so it does not repeat on every recomposition.
            try {
                navController.getBackStackEntry<DiscoverRoute>()
            } catch (e: Exception) {
                null
            }
        }
        val performanceViewModel = if (performanceBackStackEntry != null) {
            val context = LocalContext.current
            // The factory is rebuilt only when the Discover entry or the context changes. It pairs
            // the entry id with the Hilt factory for that entry.
            val factory = remember(performanceBackStackEntry, context) {
                PerformancePageViewModelFactory(
                    performanceBackStackEntry.id,
                    HiltViewModelFactory(context, performanceBackStackEntry)
                )
            }
            // Because the Discover entry is the store owner, the view model comes from that
            // entry's store rather than this page's. It therefore lives as long as the Discover
            // entry does.
            viewModel<DiscoverViewModel>(
                viewModelStoreOwner = performanceBackStackEntry,
                factory = factory,
                extras = performanceBackStackEntry.defaultViewModelCreationExtras
            )
        } else {
            null
        }
        // Keyed on target user, run id and view model. Leaving the chat route clears the thinking
        // state of the completed auto-connect run, or discards the run, on the discover view model.
        DisposableEffect(
            args.autoConnectTargetUserId,
            args.autoConnectRunId,
            performanceViewModel,
            effect = ChatRouteDisposeEffectFactory(args, performanceViewModel)
        )
        // Seeding only when the key is absent means a value written into the handle later, or
        // restored with it, is not reset to the route's fullScreen on recomposition.
        if (!backStackEntry.savedStateHandle.contains("screen_type")) {
            backStackEntry.savedStateHandle["screen_type"] = args.fullScreen
        }
        val savedStateHandle = backStackEntry.savedStateHandle
        // After the seed above the key is always present, so this fallback only ever equals the
        // seed. The collected state updates whenever screen_type is rewritten in the handle.
        val screenTypeState = savedStateHandle.getStateFlow(
            "screen_type",
            args.fullScreen
        )
            .collectAsState()

        // 窗口所有者：包裹会话详情内容
        ImeConversationWindowOwner {
            // ChatRouteContent is built and invoked in one step on each composition of this block.
            ChatRouteContent(
                args = args,
                navController = navController,
                socialMainViewModel = socialMainViewModel,
                backStackEntry = backStackEntry,
                fullScreenState = screenTypeState,
                currentOsState = currentOsStateDelegate,
                currentAgentConfig = currentAgentConfigDelegate,
                unreadCountState = taraObservationUnreadCountDelegate,
                cometState = taraObservationCometStateDelegate,
                navigationScope = navigationScope
            )()
        }
    }
}
