/*
 * Exit transition for image detail's parent page: hands resolveImageDetailExitTransition an
 * ExitSegmentResolver built on the same rules, including a null rule builder.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

class ImageDetailExitResolver(
    private val exitList: (
        (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>>
    )?
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    /**
     * A fresh ExitSegmentResolver wraps exitList on every call, and nothing is cached between
     * transitions.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // 图片详情父页面的退出动画
        return scope.resolveImageDetailExitTransition(ExitSegmentResolver(exitList)
        )
    }
}
