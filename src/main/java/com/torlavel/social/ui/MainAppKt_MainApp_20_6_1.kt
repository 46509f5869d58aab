/*
 * Holds the share-overlay and main navigation controllers and, when invoked as a composable
 * destination, renders ConversationShareScreen. The overlay controller drives the share screen
 * itself, while the publish callback switches to the main controller.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.screens.conversation.ConversationShareScreen

internal class MainAppKt_MainApp_20_6_1(
    private val shareOverlayNavController: NavHostController,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        /*
         * 在分享浮层中渲染对话分享页；打开更新状态时由主导航跳转到 UpdateStatusGraph。
         */
        ConversationShareScreen(
            navController = shareOverlayNavController,
            ownerEntryId = backStackEntry.id,
            onGoPublish = {
                navController.navigate(UpdateStatusGraph)
            },
        )
    }
}
