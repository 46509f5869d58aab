package com.torlavel.social.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.compose.ui.Modifier

/** A back step that ignores repeats within [debounceTime] (see popBackStackDebounced). */
fun NavController.navigateDelayed(debounceTime: Long = 500L) = popBackStackDebounced(debounceTime)

/**
 * Pops the current page only while a page lies beneath it, so the root is never popped; [force]
 * pops regardless. Returns whether a page was popped.
 */
fun NavController.safePopBackStack(force: Boolean = false): Boolean {
    if (!force && previousBackStackEntry == null) return false
    return runCatching { popBackStack() }.getOrDefault(false)
}

/** Navigates to [route], or steps back when none is given; a failed navigation is dropped. */
fun NavController.navigateSafely(route: Any? = null) {
    if (route == null) {
        safePopBackStack()
    } else {
        runCatching { navigate(route) }
    }
}

/** A click that ignores repeats within a second. */
@Composable
fun Modifier.throttledClickable(onClick: () -> Unit): Modifier = clickableWithoutDoubleClick(onClick = onClick)

/** A list item's click (with the ripple). */
fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** A click without the ripple. */
fun Modifier.clickableNoRipple(interactionSource: MutableInteractionSource? = null, onClick: () -> Unit): Modifier =
    clickable(interactionSource = interactionSource, indication = null, onClick = onClick)

fun NavController.popBackStackSafely(): Boolean = safePopBackStack()

fun NavController.navigateBackSafely(): Boolean = safePopBackStack()
