/*
 * The new message state fades in while the old one fades out, both over 150 milliseconds at once.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * Passing null to using turns off size animation, so the bounds change at once while the contents
 * cross-fade.
 */
private val RecallTransitionSpec: AnimatedContentTransitionScope<ConversationMessageUiState>.() -> ContentTransform = {
    (fadeIn(animationSpec = tween(durationMillis = 150)) togetherWith
        fadeOut(animationSpec = tween(durationMillis = 150))) using null
}
