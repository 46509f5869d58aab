/*
 * Adapts a String callback to InteractionUiHelper.showToast, showing each message it receives
 * against the held AnimatedContentScope.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper

/**
 * 主要功能：通过 InteractionUiHelper 提示消息
 */
class ToastMessageHandler(
    private val thisComposable: AnimatedContentScope
) : (String) -> Unit {
    /**
     * 主要功能：提示传入的消息
     */
    override fun invoke(message: String) {
        InteractionUiHelper.showToast(thisComposable, message)
    }
}
