/*
 * Starts a mention of a message's sender when that sender appears among the current mention
 * candidates in the screen state. On a match it requests the keyboard from the emoji surface,
 * stores the candidate as pending and increments two tokens that trigger input focus and a forced
 * auto-scroll; with no match nothing changes.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.android.cs_service.track.EntryType
import com.torlavel.social.model.conversation.ConversationSenderKind
import com.torlavel.social.viewmodel.conversation.ConversationDetailState
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate

internal class MentionCandidateHandler(
    private val requestKeyboardFromEmojiSurface: () -> Unit,
    private val state: State<ConversationDetailState>,
    private val pendingMentionCandidate: MutableState<ConversationMentionCandidate?>,
    private val inputFocusRequestToken: MutableState<Int?>,
    private val forceAutoScrollToken: MutableState<Int>,
) : (ConversationMessageUiState) -> Unit {
    override fun invoke(message: ConversationMessageUiState) {
        val candidates = state.value.mentionCandidates
        val kind = message.senderKind
        // A blank sender id is treated like a missing one, so no candidate can match.
        val senderId = message.senderId?.takeIf { it.isNotBlank() }
        val candidate = if (senderId == null) {
            null
        } else when (kind) {
            // Peers match only user-type candidates, both Tara kinds match only agent-type
            // candidates, and own or system messages never start a mention.
            ConversationSenderKind.Peer -> candidates.firstOrNull { it.type == EntryType.User.value && it.id == senderId }
            ConversationSenderKind.PeerTara, ConversationSenderKind.MyTara -> candidates.firstOrNull { it.type == EntryType.Agent.value && it.id == senderId }
            ConversationSenderKind.Me, ConversationSenderKind.System -> null
        }
        if (candidate != null) {
            requestKeyboardFromEmojiSurface()
            pendingMentionCandidate.value = candidate
            // The focus token starts as null, so the first request sets it to 1 and each later one
            // adds 1, giving observers a fresh value every time.
            inputFocusRequestToken.value = (inputFocusRequestToken.value ?: 0) + 1
            forceAutoScrollToken.value += 1
        }
    }
}
