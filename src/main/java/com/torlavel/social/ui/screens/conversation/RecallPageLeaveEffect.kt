/*
 * Serves as a DisposableEffect result that tells the view model the recall page was left whenever
 * the effect is disposed.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.DisposableEffectResult
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

/**
 * onDispose { viewModel.leaveRecallPage() }
 */
internal class RecallPageLeaveEffect(
    private val viewModel: ConversationDetailViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.leaveRecallPage()
    }
}
