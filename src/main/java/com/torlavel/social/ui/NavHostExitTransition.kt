/*
 * Supplies the main NavHost exit transition as a function object. The skill-route rule is applied
 * first, the image-detail rule is its fallback, and the default slide-out is the last fallback.
 */
package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_EXIT_TRANSITION
import com.torlavel.social.ui.components.composable.resolveImageDetailExitTransition
import com.torlavel.social.ui.components.composable.resolveSkillRouteExitTransition

/**
 * 主 NavHost 的离场动画：依次经技能详情、图片详情父页面的离场规则处理，兜底为默认滑出动画。
 */
internal object NavHostExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // The lambda is the fallback handed to the skill-route rule. It runs with the same scope
        // as its receiver.
        return scope.resolveSkillRouteExitTransition {
            resolveImageDetailExitTransition(DEFAULT_SLIDE_EXIT_TRANSITION)
        }
    }
}
