/*
 * Pop-enter transition for image detail's parent page: passes a PopEnterSegmentResolver over the
 * same rules to resolveImageDetailPopEnterTransition.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

class ImageDetailPopEnterResolver(
    private val popupEnterList: (
        (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>>
    )?
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    /**
     * The resolver is rebuilt on each call and carries the rules unchanged, even when they are
     * null.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // 图片详情父页面的弹出进入动画
        return scope.resolveImageDetailPopEnterTransition(PopEnterSegmentResolver(popupEnterList)
        )
    }
}
