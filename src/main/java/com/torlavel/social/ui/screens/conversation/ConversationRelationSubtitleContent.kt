/*
 * Captures a relation UI state and modifier so ConversationRelationSubtitle can be rendered later
 * through a no-argument composable lambda.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.torlavel.social.viewmodel.conversation.ConversationRelationUiState

internal class ConversationRelationSubtitleContent(
    private val relation: ConversationRelationUiState,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The captured state is passed as uiState, and the stored modifier is forwarded unchanged.
        ConversationRelationSubtitle(
            uiState = relation,
            modifier = modifier
        )
    }
}
