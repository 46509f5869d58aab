package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.updateChangedFlags
import com.torlavel.social.model.conversation.ConversationActivityPageContent

/**
 * Restart lambda that re-invokes ConversationActivityPageCover with the captured page when
 * recomposition restarts this scope.
 */
internal class ConversationActivityPageCoverContent(
    private val activityPage: ConversationActivityPageContent,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(_composer: Composer, _changed: Int) {
        ConversationActivityPageCover(
            activityPage = activityPage,
            _composer = _composer,
            _changed = updateChangedFlags(changed or 0b1),
        )
    }
}
