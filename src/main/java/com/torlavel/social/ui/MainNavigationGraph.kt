/*
 * Registers three routes on a navigation graph builder, and each route renders a transition
 * composable that receives its entry and the shared controller.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.torlavel.social.ui.components.composable.verticalSlideComposable
import com.torlavel.social.ui.components.composable.verticalSlideExitTransition
import com.torlavel.social.ui.components.composable.verticalSlidePopEnterTransition
import com.torlavel.social.ui.navigation.MomentMentionPickerRoute
import com.torlavel.social.ui.navigation.SelectStatusRoute
import com.torlavel.social.ui.navigation.UpdateStatusRoute

class MainNavigationGraph(
    private val navController: NavHostController
) : (androidx.navigation.NavGraphBuilder) -> Unit {
    override fun invoke(builder: androidx.navigation.NavGraphBuilder) {
        // The exit and pop-enter slides are built from the main-app rule sets, and only the status
        // update route gets them; the mention picker passes neither, so it uses whatever
        // verticalSlideComposable otherwise applies.
        val updateStatusExit = verticalSlideExitTransition(MainAppExitRules)
        val updateStatusPopEnter = verticalSlidePopEnterTransition(MainAppEnterRules)
        builder.verticalSlideComposable<UpdateStatusRoute>(
            exitTransition = updateStatusExit,
            popEnterTransition = updateStatusPopEnter,
            content = { MomentPublishTransition(it, navController) }
        )
        // This is a plain composable, so this route uses the NavHost's own transitions instead of
        // a vertical slide.
        builder.composable<SelectStatusRoute>(
            content = { SelectStatusTransition(it, navController) }
        )
        builder.verticalSlideComposable<MomentMentionPickerRoute>(
            content = { MomentMentionPickerTransition(it, navController) }
        )
    }
}
