/*
 * Holds the arguments of a MentionPanelOverlay call so the overlay can be rendered again through a
 * no-argument composable lambda.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate

internal class MentionPanelOverlayRecompose(
    private val visible: Boolean,
    private val candidates: List<ConversationMentionCandidate>,
    private val onCandidateClick: (ConversationMentionCandidate) -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Parameter names differ from the fields: candidates become items and onCandidateClick
        // becomes onSelect.
        MentionPanelOverlay(
            visible = visible,
            items = candidates,
            onSelect = onCandidateClick,
            modifier = modifier
        )
    }
}
