/*
 * Singleton three-argument function that ignores two Long values and a search landing result,
 * returning Unit without side effects.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.SearchLandingPositionResult

private object ConversationMessageListSearchLandingIgnored :
    Function3<Long, Long, SearchLandingPositionResult, Unit> {
    override fun invoke(
        p1: Long,
        p2: Long,
        p3: SearchLandingPositionResult,
    ) = Unit
}
