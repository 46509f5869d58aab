/*
 * Renders the same ConversationMessageContentBody as
 * ConversationMessageWithLegacyInlineStateContentLambda, but without a long-click handler: it
 * passes null for onMessageLongClick and keeps no such field. When Compose calls it with a
 * composer and a change word, it skips or renders, remapping the captured dirty and dirty1 words
 * into the body's two flag words. When tracing is active, start and end events wrap the body call.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.model.conversation.ConversationTextProjection
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * Captures the same values as the content lambda except onMessageLongClick. dirty and dirty1 are
 * read only through the shifts in invoke.
 */
internal class ConversationMessageWithLegacyInlineStateLambda1(
    private val message: ConversationMessageUiState,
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
    private val dirty: Int,
    private val dirty1: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Only the low bits of changed matter for skipping; the forwarded flags are built from dirty
     * and dirty1.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Skip when nothing relevant changed and the composer allows skipping
        if ((changed and 0xb) == 2 && composer.skipping) {
            // Example: changed = 6 gives 6 and 0xb = 2, so this runs if the composer is skipping.
            // changed = 1 gives 1, so the body is rendered.
            composer.skipToGroupEnd()
        } else {
            // The event start and end stay paired only if nothing between them returns early or
            // throws.
            if (isTraceInProgress()) {
                traceEventStart(1078417459, changed, -1,
                        "com.torlavel.social.ui.screens.conversation.ConversationMessageWithLegacyInlineState.<anonymous> (ConversationMessageComponents.kt:2230)")
            }
            // Remap the captured change flags onto the callee's parameter slots
            val dirtyShifted = dirty shr 6
            // Moves dirty1's bits 1 to 6 up to bits 25 to 30. For example, 0x10 becomes
            // 0x10000000, which the 0x70000000 mask keeps.
            val dirty1Shifted24 = dirty1 shl 24
            // Moves dirty1's bits down three places. For example, 0x1c00 becomes 0x380 and 0x380
            // becomes 0x70, matching the masks in the second word.
            val dirty1Shifted3 = dirty1 shr 3
     // The first word is built exactly as in the content lambda. For example, dirty = 0x400 shifts
     // to 0x10, which survives the 0x70 mask, and 0x208 adds fixed bits 3 and 9. In the second
     // word, the constant 6 sets bits 1 and 2, which the content lambda fills from dirty's 0x380
     // bits. As a result, dirty's bits 7 to 9 are not used in this class.
     ConversationMessageContentBody(
                    message                        =                        message                        ,
                    forwardingTaraNetAnswerId                        =                        forwardingTaraNetAnswerId                        ,
                    taraColorList                        =                        taraColorList                        ,
                    onTaraNetAnswerClick                        =                        onTaraNetAnswerClick                        ,
                    onTaraNetProfileClick                        =                        onTaraNetProfileClick                        ,
                    onShareCardClick                        =                        onShareCardClick                        ,
                    onTextAction                        =                        onTextAction                        ,
                    onTarotDrawClick                        =                        onTarotDrawClick                        ,
                    onImageClick                        =                        onImageClick
                    ,
                    onLocalImageUnavailable                         =                         onLocalImageUnavailable
                    ,
                    onMessageLongClick                         =                         null
                    ,
                    onRetryMessage                         =                         onRetryMessage
                    ,
                    onPublishClick                         =                         onPublishClick
                    ,
                    onConveyedReplyClick                         =                         onConveyedReplyClick
                    ,
                    composer                         =                         composer
                    ,
                    (dirtyShifted and 0x70) or 0x208 or (dirtyShifted and 0x1c00) or (0xe000 and dirtyShifted)
                            or (0x70000 and dirtyShifted) or (0x380000 and dirtyShifted) or (0x1c00000 and dirtyShifted)
                            or (dirty1Shifted24 and 0xe000000) or (dirty1Shifted24 and 0x70000000)
                    ,
                    (dirty1Shifted3 and 0x70) or 6 or (dirty1Shifted3 and 0x380) or (dirty1Shifted3 and 0x1c00)
                    ,
                    0                        )
            // Ends the section only on the path that started one; the skip branch touches neither.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
