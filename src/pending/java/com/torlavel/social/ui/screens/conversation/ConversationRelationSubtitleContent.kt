package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.torlavel.social.viewmodel.conversation.ConversationRelationUiState

/**
 * Restart lambda for ConversationRelationSubtitle; it replays the captured relation, modifier and
 * default-parameter mask on recomposition.
 */
internal class ConversationRelationSubtitleContent(
    private val relation: ConversationRelationUiState,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, `$changed`: Int) {
        ConversationRelationSubtitle(
            relation = relation,
            modifier = modifier,
            composer = composer,
            `$changed` = updateChangedFlags(
                changed or
                    1),
            `$default` = defaults,
        )
    }
}
