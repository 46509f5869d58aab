/*
 * Exit transition for skill detail's parent page: nests the image detail handling, and through it
 * ExitSegmentResolver, inside resolveSkillRouteExitTransition, all over the same rules.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

class SkillExitResolver(
    private val exitList: (
        (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>>
    )?
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    /**
     * Each call builds the whole delegate chain anew over exitList.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // 技能详情父页面的退出动画
        return scope.resolveSkillRouteExitTransition(ImageDetailExitResolver(exitList)
        )
    }
}
