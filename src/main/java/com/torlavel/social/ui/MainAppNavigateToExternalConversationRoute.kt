/*
 * Delays navigation to an external conversation-detail route by first handing the IME
 * compatibility verdict to awaitImeCompatibilityVerdict with a 2500 ms timeout, then waiting one
 * more frame, then logging and pushing the route. The verdict comes from a Compose State, passed
 * both as a current-value reader and as a stream of changes.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.navigation.NavHostController
import com.torlavel.social.theme.ImeCompatibilityVerdictSnapshot
import com.torlavel.social.theme.awaitImeCompatibilityVerdict
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import android.util.Log

/**
 * 等待 IME 兼容性判定就绪并再等待一帧后，导航到外部会话路由。
*/
internal suspend fun CoroutineScope.navigateToExternalConversationRoute(
    route: ConversationDetailRoute,
    navControllerHash: Int,
    navController: NavHostController,
    latestImeCompatibilityVerdict: State<ImeCompatibilityVerdictSnapshot>
) {
    // The snapshot lambda reads the current value, and snapshotFlow emits again whenever the State
    // changes, so later verdicts are also observed.
    awaitImeCompatibilityVerdict(
        snapshot = { latestImeCompatibilityVerdict.value },
        updates = snapshotFlow { latestImeCompatibilityVerdict.value },
        timeoutMillis = 2500L
    )
    // One further frame passes after the verdict wait before the route is pushed.
    withFrameNanos {}
    AppLogger.i(
        "MainApp",
        "initialConversationRouteExecute targetRoute=${describeRouteName(route)} navControllerHash=$navControllerHash launchSingleTop=false",
        null,
        Log.INFO
    )
    // 不使用 launchSingleTop，会话详情按入栈方式导航。
    navController.navigate(route) {
        launchSingleTop = false
    }
}
