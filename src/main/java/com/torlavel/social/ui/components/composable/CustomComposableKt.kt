/*
 * Builds the navigation transitions for destinations that slide vertically. Four default lambdas
 * slide content up on entry and down on exit, all over one shared duration. Factory functions
 * choose a transition for each navigation by walking caller-supplied lists of (predicate,
 * transition) pairs, and fall back to a default when nothing matches. Enter and pop-enter lists
 * are keyed on the entry being left (initialState), while exit and pop-exit lists are keyed on the
 * entry being shown (targetState). The exit and pop-enter factories pass their list lookup as an
 * argument through two scope extension resolvers, and verticalSlideComposable registers a typed
 * route with the vertical defaults.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * Shared by all four vertical defaults, so each slide lasts 400 ms; changing it retimes push and
 * pop alike.
 */
const val DEFAULT_NAV_STACK_ANIM_DURATION_MS = 400


/**
 * On push, the new screen slides Up; the pop-enter default below is identical, so a screen rises
 * both when opened and when returned to.
 */
val DEFAULT_VERTICAL_SLIDE_ENTER_TRANSITION: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideIntoContainer(
        AnimatedContentTransitionScope.SlideDirection.Up,
        tween(DEFAULT_NAV_STACK_ANIM_DURATION_MS)
    )
}

/**
 * On push, the screen being left slides Down, the same motion as the pop-exit default.
 */
val DEFAULT_VERTICAL_SLIDE_EXIT_TRANSITION: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutOfContainer(
        AnimatedContentTransitionScope.SlideDirection.Down,
        tween(DEFAULT_NAV_STACK_ANIM_DURATION_MS)
    )
}

val DEFAULT_VERTICAL_SLIDE_POP_ENTER_TRANSITION: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideIntoContainer(
        AnimatedContentTransitionScope.SlideDirection.Up,
        tween(DEFAULT_NAV_STACK_ANIM_DURATION_MS)
    )
}

val DEFAULT_VERTICAL_SLIDE_POP_EXIT_TRANSITION: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutOfContainer(
        AnimatedContentTransitionScope.SlideDirection.Down,
        tween(DEFAULT_NAV_STACK_ANIM_DURATION_MS)
    )
}

/**
 * Returns a transition chooser that calls the caller's list builder with the entry being left,
 * tests the pairs in list order and takes the transition from the first predicate that accepts
 * that same entry. A null builder, a null or empty list, or no match yields the vertical slide-up
 * default. For example, pairs [(isA, t1), (isB, t2)] entered from a B entry give t2.
 */
fun verticalSlideEnterTransition(
    enterList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>>?)?
): (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition = last@{ scope ->
    enterList?.invoke(scope.initialState)?.forEach {
        if (it.first.invoke(scope.initialState)) {
            // The labelled return leaves the whole chooser with the match; a bare return@forEach
            // would only move on to the next pair, and the default would still be returned.
            return@last it.second.invoke(scope)
        }
    }
    DEFAULT_VERTICAL_SLIDE_ENTER_TRANSITION.invoke(scope)
}

/**
 * Builds the list-based chooser and hands it to resolveSkillRouteExitTransition as an argument, so
 * that resolver runs first on the scope.
 */
fun verticalSlideExitTransition(
    exitList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>>?)?
): (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition = { scope ->
    scope.resolveSkillRouteExitTransition(skillDetailParentExitTransition(exitList))
}

/**
 * Middle layer of the exit chain: the innermost list lookup is passed to
 * resolveImageDetailExitTransition.
 */
fun skillDetailParentExitTransition(
    exitList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>>?)?
): (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition = { scope ->
    scope.resolveImageDetailExitTransition(imageDetailParentExitTransition(exitList))
}

/**
 * Innermost exit chooser, keyed on the destination entry (targetState); with no match it uses
 * DEFAULT_SLIDE_EXIT_TRANSITION, not the vertical exit default.
 */
fun imageDetailParentExitTransition(
    exitList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>>?)?
): (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition = last@{ scope ->
    exitList?.invoke(scope.targetState)?.forEach {
        if (it.first.invoke(scope.targetState)) {
            return@last it.second.invoke(scope)
        }
    }
    DEFAULT_SLIDE_EXIT_TRANSITION.invoke(scope)
}

/**
 * Pop-enter version of the exit chain, called in this order: the skill resolver, then the
 * image-detail resolver, then the list lookup.
 */
fun verticalSlidePopEnterTransition(
    popupEnterList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>>?)?
): (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition = { scope ->
    scope.resolveSkillRoutePopEnterTransition(skillDetailParentPopEnterTransition(popupEnterList))
}

fun skillDetailParentPopEnterTransition(
    popupEnterList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>>?)?
): (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition = { scope ->
    scope.resolveImageDetailPopEnterTransition(imageDetailParentPopEnterTransition(popupEnterList))
}

/**
 * Keyed on the entry being popped (initialState); with no match it uses
 * DEFAULT_SLIDE_POP_ENTER_TRANSITION rather than the vertical pop-enter default.
 */
fun imageDetailParentPopEnterTransition(
    popupEnterList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>>?)?
): (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition = last@{ scope ->
    popupEnterList?.invoke(scope.initialState)?.forEach {
        if (it.first.invoke(scope.initialState)) {
            return@last it.second.invoke(scope)
        }
    }
    DEFAULT_SLIDE_POP_ENTER_TRANSITION.invoke(scope)
}

/**
 * Single-layer chooser keyed on the entry being returned to: the first matching pair wins,
 * otherwise the slide-down default is used.
 */
fun verticalSlidePopExitTransition(
    popExitList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>>?)?
): (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition = last@{ scope ->
    popExitList?.invoke(scope.targetState)?.forEach {
        if (it.first.invoke(scope.targetState)) {
            return@last it.second.invoke(scope)
        }
    }
    DEFAULT_VERTICAL_SLIDE_POP_EXIT_TRANSITION.invoke(scope)
}

/**
 * Registers a destination of route type [T] that slides up on enter and down on pop by default.
 */
inline fun <reified T : Any> NavGraphBuilder.verticalSlideComposable(
    noinline enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = DEFAULT_VERTICAL_SLIDE_ENTER_TRANSITION,
    noinline exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = DEFAULT_VERTICAL_SLIDE_EXIT_TRANSITION,
    noinline popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = DEFAULT_VERTICAL_SLIDE_POP_ENTER_TRANSITION,
    noinline popExitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = DEFAULT_VERTICAL_SLIDE_POP_EXIT_TRANSITION,
    noinline content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) {
    // Passes each transition straight through, so a caller who passes null replaces the vertical
    // default with null.
    composable<T>(
        enterTransition = enterTransition,
        exitTransition = exitTransition,
        popEnterTransition = popEnterTransition,
        popExitTransition = popExitTransition,
        content = content,
    )
}
