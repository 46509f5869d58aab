package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_EXIT_TRANSITION
import com.torlavel.social.ui.components.composable.ImageDetailRouteTransitions
import com.torlavel.social.ui.components.composable.SkillRouteTransitions

/**
 * 主 NavHost 的离场动画：依次经技能详情、图片详情父页面的离场规则处理，兜底为默认滑出动画。
 */
internal object NavHostExitTransition : (AnimatedContentTransitionScope<*>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        // The skill rule is tried first, and the image-detail rule runs only through this fallback
        // lambda.
        return SkillRouteTransitions.resolveExitTransition(scope) {
            // If neither rule applies, DEFAULT_SLIDE_EXIT_TRANSITION is returned.
            ImageDetailRouteTransitions.resolveExitTransition(it, DEFAULT_SLIDE_EXIT_TRANSITION)
        }
    }
}
