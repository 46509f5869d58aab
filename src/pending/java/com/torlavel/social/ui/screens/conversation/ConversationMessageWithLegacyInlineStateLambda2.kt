/*
 * Re-runs ConversationMessageWithLegacyInlineState with the arguments and flag words it captured,
 * on whatever composer it is handed. The file-wide suppression turns off Kotlin's visibility
 * errors for references made here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.model.conversation.ConversationTextProjection
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * Stores the caller's arguments in the order they are passed back, plus two flag words that every
 * invoke reuses unchanged.
 */
internal class ConversationMessageWithLegacyInlineStateLambda2(
    private val message: ConversationMessageUiState,
    private val frameModifier: Modifier,
    private val onMessageLongClick: () -> Unit,
    private val forwardingTaraNetAnswerId: String,
    private val taraColorList: List<String>,
    private val onTaraNetAnswerClick: (
        ConversationMessageUiState,
        TaraNetContent.TaraNetAnswer
    ) -> Unit,
    private val onTaraNetProfileClick: (String) -> Unit,
    private val onShareCardClick: (
        ConversationShareCardContent
    ) -> Unit,
    private val onTextAction: (
        ConversationTextProjection.ConversationAction
    ) -> Unit,
    private val onTarotDrawClick: (
        ConversationMessageUiState,
        Int
    ) -> Unit,
    private val onImageClick: (
        String,
        String
    ) -> Unit,
    private val onLocalImageUnavailable: (
        message: ConversationMessageUiState,
        attachmentUri: String,
        text: String
    ) -> Unit,
    private val onRetryMessage: (String) -> Unit,
    private val onPublishClick: () -> Unit,
    private val onConveyedReplyClick: (
        ConversationMessageUiState,
        ConversationContent.ConversationConveyed
    ) -> Unit,
    private val changedFlags: Int,
    private val changedFlags1: Int
) : Function2<Composer, Int, Unit> {

    /**
     * The changed argument is not read. Each call derives its flags from the stored words, so it
     * reports the same state whatever Compose passes.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
     // The arguments are positional, so their order must match the callee's parameters.
     // changedFlags or 1 sets bit 0 before updateChangedFlags receives it; for example, 0x10
     // becomes 0x11. changedFlags1 is passed through updateChangedFlags as stored.
     ConversationMessageWithLegacyInlineState(
                   message,
        frameModifier,
        onMessageLongClick,
        forwardingTaraNetAnswerId,
        taraColorList,
        onTaraNetAnswerClick,
        onTaraNetProfileClick,
        onShareCardClick,
        onTextAction,
        onTarotDrawClick,
        onImageClick,
        onLocalImageUnavailable,
        onRetryMessage,
        onPublishClick,
        onConveyedReplyClick
     , 
                            composer,
        updateChangedFlags(changedFlags or 1),
        updateChangedFlags(changedFlags1)                         )
    }
}
