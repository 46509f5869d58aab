/*
 * Maps a share target to its raw sessionId, untrimmed, as a plain function object.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationShareTargetItem

private class ConversationShareTargetSessionIdGetter : (ConversationShareTargetItem) -> String {
    override fun invoke(target: ConversationShareTargetItem): String = target.sessionId
}
