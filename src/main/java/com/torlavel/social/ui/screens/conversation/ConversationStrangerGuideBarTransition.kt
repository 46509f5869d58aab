/*
 * Cross-fades the stranger guide bar's content: the old content fades out while the new fades in
 * at once, and the scope is ignored, so every change looks the same.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

private object ConversationStrangerGuideBarTransition : (AnimatedContentTransitionScope<*>) -> ContentTransform {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<*>): ContentTransform {
        return fadeIn() togetherWith fadeOut()
    }
}
