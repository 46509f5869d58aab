/*
 * Pop-enter transition for a skill route's parent. The skill resolver picks the animation, and the
 * image-detail parent pop-enter is passed to it as a fallback lambda that hands its receiver to
 * ImageDetailParentPopEnterTransition.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.resolveSkillRoutePopEnterTransition

internal object SkillRoutePopEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition? {
    override fun invoke(transition: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition? {
        return transition.resolveSkillRoutePopEnterTransition { ImageDetailParentPopEnterTransition(this) }
    }
}
