/*
 * Supplies the main NavHost pop-enter transition as a function object by delegating to the
 * image-detail parent rule.
 */
package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_POP_ENTER_TRANSITION
import com.torlavel.social.ui.components.composable.resolveImageDetailPopEnterTransition

/**
 * 技能详情父页面 pop 入场动画的兜底：交给图片详情父页面规则处理，默认使用滑入动画。
 */
internal object NavHostPopEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // Unlike the exit transition, no skill-route rule is applied here. The default slide-in is
        // the value passed for the rule to fall back on.
        return scope.resolveImageDetailPopEnterTransition(DEFAULT_SLIDE_POP_ENTER_TRANSITION)
    }
}
