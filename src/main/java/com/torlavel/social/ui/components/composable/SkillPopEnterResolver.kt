/*
 * Pop-enter transition for skill detail's parent page: wraps ImageDetailPopEnterResolver, which in
 * turn wraps PopEnterSegmentResolver, and passes it to resolveSkillRoutePopEnterTransition.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

class SkillPopEnterResolver(
    private val popupEnterList: (
        (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>>
    )?
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    /**
     * The three-level chain is rebuilt per call over the same popupEnterList.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // 技能详情父页面的弹出进入动画
        return scope.resolveSkillRoutePopEnterTransition(ImageDetailPopEnterResolver(popupEnterList)
        )
    }
}
