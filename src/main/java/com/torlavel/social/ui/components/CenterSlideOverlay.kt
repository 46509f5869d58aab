package com.torlavel.social.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A dialog-level overlay whose content slides in from below to the centre (or fills the screen
 * when isFullScreen), over a dimming mask. The content gets closeWithAnimation: it slides the
 * content out and calls onDismiss once the exit animation has finished. Back and, when allowed, a
 * tap on the blank area around the content close it the same way.
 */
@Composable
fun CenterSlideOverlay(
    isVisible: Boolean = true,
    masking: Boolean = true,
    isFullScreen: Boolean = false,
    isEnableTapBlank: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    dismissENContent: Boolean = true,
    onDismissRequest: () -> Unit = {},
    onDismiss: () -> Unit = onDismissRequest,
    content: @Composable (closeWithAnimation: () -> Unit) -> Unit,
) {
    if (!isVisible) return
    val latestDismiss by rememberUpdatedState(onDismiss)
    val visibleState = remember { MutableTransitionState(false) }
    LaunchedEffect(Unit) { visibleState.targetState = true }
    val closeWithAnimation: () -> Unit = remember { { visibleState.targetState = false } }
    // Once the exit animation has settled, the overlay reports its dismissal.
    LaunchedEffect(visibleState.currentState, visibleState.isIdle) {
        if (visibleState.isIdle && !visibleState.currentState && !visibleState.targetState) {
            latestDismiss()
        }
    }
    Dialog(
        onDismissRequest = closeWithAnimation,
        properties = DialogProperties(
            dismissOnBackPress = dismissENContent,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        BackHandler(enabled = dismissENContent) { closeWithAnimation() }
        val tapBlank = isEnableTapBlank && dismissOnClickOutside
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (masking) Color.Black.copy(alpha = 0.6f) else Color.Transparent)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = tapBlank,
                    onClick = closeWithAnimation,
                ),
            contentAlignment = Alignment.Center,
        ) {
            AnimatedVisibility(
                visibleState = visibleState,
                modifier = if (isFullScreen) Modifier.fillMaxSize() else Modifier,
                enter = fadeIn() + slideInVertically { it / 2 },
                exit = fadeOut() + slideOutVertically { it / 2 },
            ) {
                // Taps on the content itself don't count as taps on the blank area.
                Box(
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = tapBlank && !isFullScreen,
                        onClick = {},
                    ),
                ) {
                    content(closeWithAnimation)
                }
            }
        }
    }
}
