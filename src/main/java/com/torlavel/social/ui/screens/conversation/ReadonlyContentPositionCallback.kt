package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.SearchLandingPositionResult

/**
 * No-op callback that takes two Long values and a search-landing position result, and discards all
 * three arguments without side effects.
 */
private object ReadonlyContentPositionCallback :
    (Long, Long, SearchLandingPositionResult) -> Unit {
    override fun invoke(
        first: Long,
        second: Long,
        third: SearchLandingPositionResult
    ) = Unit
}
