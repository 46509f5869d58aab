/*
 * Defines the default slides the segment resolvers fall back to when no rule matches, plus a group
 * of route classes marked as fade routes. All four defaults run a 400 ms tween; forward navigation
 * moves content left, and popping moves it right.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.ui.navigation.TaskPublisherRoute
import com.torlavel.social.ui.navigation.UpdateStatusRoute
import kotlin.reflect.KClass

val DEFAULT_SLIDE_ENTER_TRANSITION: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
    {
        slideIntoContainer(
            AnimatedContentTransitionScope.SlideDirection.Left,
            animationSpec = tween(400)
        )
    }

/**
 * Paired with the enter slide, the old page leaves to the left while the new one comes in from the
 * right, so both move in one direction.
 */
val DEFAULT_SLIDE_EXIT_TRANSITION: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
    {
        slideOutOfContainer(
            AnimatedContentTransitionScope.SlideDirection.Left,
            animationSpec = tween(400)
        )
    }

/**
 * Mirror of the forward pair: on pop, the covered page slides back in from the left.
 */
val DEFAULT_SLIDE_POP_ENTER_TRANSITION: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
    {
        slideIntoContainer(
            AnimatedContentTransitionScope.SlideDirection.Right,
            animationSpec = tween(400)
        )
    }

val DEFAULT_SLIDE_POP_EXIT_TRANSITION: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
    {
        slideOutOfContainer(
            AnimatedContentTransitionScope.SlideDirection.Right,
            animationSpec = tween(400)
        )
    }

/**
 * Four route types grouped together; the entries are classes, not route instances.
 */
val fadeRoutes: List<KClass<out Any>> = listOf(
    ImageDetailRoute::class,
    UpdateStatusRoute::class,
    TaskPublisherRoute::class,
    TaraSkillRoute::class
)
