package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.screens.conversation.ConversationShareScreen

/**
 * Renders the conversation share page in the share overlay; update status opens on the main
 * navController instead.
 */
internal class MainAppKt_MainApp_20_6_1(
    private val shareOverlayNavController: NavHostController,
    private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        `$this$null`: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        `$composer`: Composer,
        `$changed`: Int
    ) {
        val `$dirty` = `$changed`
        // Tracing start and end use the same check, so every start gets its matching end.
        if (isTraceInProgress()) {
            traceEventStart(152723479, `$dirty`, -1, "com.torlavel.social.ui.MainApp.<anonymous>.<anonymous>.<anonymous> (MainApp.kt:2256)")
        }

        /*
         * 在分享浮层中渲染对话分享页；打开更新状态时由主导航跳转到 UpdateStatusGraph。
         */
        ConversationShareScreen(
            navController = shareOverlayNavController,
            backStackEntryId = backStackEntry.id,
            onOpenUpdateStatus = {
                navController.navigate(UpdateStatusGraph)
            },
            modifier = null,
            composer = `$composer`,
            changed = 8,
            mask = 8
        )

        // Closes the trace section only when one was started above.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
