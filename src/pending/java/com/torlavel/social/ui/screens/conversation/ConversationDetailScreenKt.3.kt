package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.screens.chat.peekMsgContentWidget
import com.torlavel.social.ui.screens.chat.components.WithCenterCloseDialog
import com.torlavel.social.ui.semantics.stateSemantics
import com.torlavel.social.viewmodel.conversation.ConversationRelationUiState

@Composable
fun ConversationRelationSubtitle(
    uiState: ConversationRelationUiState,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.wrapContentHeight(),
        contentAlignment = Alignment.Center
    ) {
        // When showContent is false the Box stays in place with wrapped height but has no child.
        if (uiState.showContent) {
            Text(
                text = uiState.label,
                modifier = Modifier
                    .fillMaxWidth()
                    .stateSemantics(uiState.stateDescription)
                    .semantics { contentDescription = "conversation_relation_subtitle" },
                color = AppColors.TextPrimary.copy(alpha = 0.4f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                minLines = 1
            )
        }
    }
}

// Prefers the current user's own agent avatar, then falls back to a social agent's avatar.
fun findAgentAvatarUrl(
    currentUserId: String?,
    members: List<ConversationMember>
): String? {
    // The first pass matches only when currentUserId is not blank, so a null or blank id always
    // falls through to the first Social agent. Members with a blank avatar are skipped in both
    // passes, and list order picks among equal matches.
    return members.firstOrNull { member ->
        member.memberType == ConversationSenderType.Agent &&
            !currentUserId.isNullOrBlank() &&
            member.ownerUserId == currentUserId &&
            !member.avatarUrl.isNullOrBlank()
    }?.avatarUrl ?: members.firstOrNull { member ->
        member.memberType == ConversationSenderType.Agent &&
            member.agentType == AgentType.Social &&
            !member.avatarUrl.isNullOrBlank()
    }?.avatarUrl
}

fun shouldShowRelationHeader(
    isCoreConversation: Boolean,
    isTaraNetRuntimeNotReady: Boolean,
    sessionKind: SessionKind?,
    agentType: AgentType?,
    sessionId: String,
    relationWorkspaceId: String?
): Boolean {
    // AgentDirect counts only when agentType is known; Unknown or a null kind never shows the
    // header, and every other kind passes this check.
    val hasSafeSessionKind = when (sessionKind) {
        SessionKind.AgentDirect -> agentType != null
        SessionKind.Unknown, null -> false
        else -> true
    }
    // Direct chats with a Self or Social agent are excluded even when every other condition holds.
    val isProfileEntryConversation =
        sessionKind == SessionKind.AgentDirect &&
            (agentType == AgentType.Self || agentType == AgentType.Social)

    // All conditions must hold: a blank sessionId or a null or blank relationWorkspaceId hides the
    // header.
    return isCoreConversation &&
        hasSafeSessionKind &&
        !isTaraNetRuntimeNotReady &&
        !isProfileEntryConversation &&
        sessionId.isNotBlank() &&
        !relationWorkspaceId.isNullOrBlank()
}

fun State<Dp>.readDpState(): Dp = value

@Composable
fun ConversationTaraNetExecutionEffect(
    isExecuting: Boolean,
    onDismissInput: () -> Unit,
    onScrollToLoading: () -> Unit
) {
    // Keyed on isExecuting, so the effect restarts on each change but acts only on the switch to
    // true: input is dismissed before scrolling to the loading item.
    LaunchedEffect(isExecuting) {
        if (isExecuting) {
            onDismissInput()
            onScrollToLoading()
        }
    }
}

fun <T> MutableState<T>.readValue(): T = value

fun <T> State<T>.readUiState(): T = value

@Composable
fun TaraNetForwardDialog(
    pending: ConversationPendingTaraNetForward,
    onDismiss: () -> Unit,
    onForwardAndChat: () -> Unit,
    onDirectChat: () -> Unit,
    forwardingAnswerId: String?,
    forwardingDirectChat: Boolean?
) {
    val answer = pending.answer
    val isForwardingSameAnswer = forwardingAnswerId == answer.answerId
    WithCenterCloseDialog(
        title = stringResource(R.string.chat_with_transmit_message_title),
        sureTitle = stringResource(R.string.common_go_to_chat),
        cancelTitle = stringResource(R.string.chat_only_chat),
        sureLoading = when {
            // The sure button spins only while this same answer is being forwarded with
            // forwardingDirectChat false; a null flag shows no spinner on either button.
            isForwardingSameAnswer && forwardingDirectChat == false -> true
            else -> false
        },
        cancelLoading = when {
            isForwardingSameAnswer && forwardingDirectChat == true -> true
            else -> false
        },
        sureVisible = when {
            // While another answer, or none, is forwarding, both buttons stay visible. While this
            // answer forwards, only the button for the chosen path remains, so the other path
            // cannot be started at the same time.
            forwardingAnswerId != answer.answerId -> true
            isForwardingSameAnswer && forwardingDirectChat == false -> true
            else -> false
        },
        cancelVisible = when {
            forwardingAnswerId != answer.answerId -> true
            isForwardingSameAnswer && forwardingDirectChat == true -> true
            else -> false
        },
        onSureClick = onForwardAndChat,
        onCancelClick = onDirectChat,
        onDismiss = onDismiss
    ) {
        peekMsgContentWidget(answer.peekMsg)
    }
}

fun <T> MutableState<T>.readEditableValue(): T = value

fun MutableState<Boolean>.writeValue(value: Boolean) {
    this.value = value
}
