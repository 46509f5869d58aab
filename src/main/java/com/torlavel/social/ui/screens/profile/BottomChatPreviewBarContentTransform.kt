/*
 * Supplies the content transform for an AnimatedContent switch: incoming content fades in while
 * outgoing content fades out at the same time, both with the default fade specs.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

private object BottomChatPreviewBarContentTransform : (AnimatedContentTransitionScope<Any?>) -> ContentTransform {

    override fun invoke(scope: AnimatedContentTransitionScope<Any?>): ContentTransform =

        fadeIn() togetherWith fadeOut()

}
