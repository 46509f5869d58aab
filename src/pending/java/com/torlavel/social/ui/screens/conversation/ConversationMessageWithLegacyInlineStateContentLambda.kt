/*
 * Holds one message's values and callbacks. When Compose invokes it with a composer and a change
 * word, it either skips or renders ConversationMessageContentBody with those values, forwarding
 * onMessageLongClick as given. The captured dirty and dirty1 words are shifted and masked into the
 * two flag words passed alongside the arguments. When tracing is active, start and end events
 * bracket the body call.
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
 * dirty and dirty1 are packed flag words captured from the caller. They are never passed on whole,
 * only through the shifts and masks in invoke.
 */
internal class ConversationMessageWithLegacyInlineStateContentLambda(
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
    private val onMessageLongClick: () -> Unit,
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
     * changed only decides whether to skip. The flag words given to the body come from dirty and
     * dirty1, never from changed.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Skip when nothing relevant changed and the composer allows skipping
        if ((changed and 0xb) == 2 && composer.skipping) {
            // This path reads none of the captured callbacks. Example: changed = 2 gives 2 and 0xb
            // = 2, so it skips if the composer allows it; changed = 3 gives 3 and fails the test,
            // so the body runs.
            composer.skipToGroupEnd()
        } else {
            // Start and end are separate calls in the same branch, so they stay paired only while
            // nothing between them returns early or throws.
            if (isTraceInProgress()) {
                traceEventStart(-1476736721, changed, -1,
                        "com.torlavel.social.ui.screens.conversation.ConversationMessageWithLegacyInlineState.<anonymous>.<anonymous> (ConversationMessageComponents.kt:2262)")
            }
            // Remap the captured change flags onto the callee's parameter slots
            val dirtyShifted = dirty shr 6
            // Shifting left by 24 lifts dirty1's bits 1 to 6 into bits 25 to 30 of the first
            // forwarded word. For example, 0x2 becomes 0x2000000, which the 0xe000000 mask keeps.
            val dirty1Shifted24 = dirty1 shl 24
            // Shifting right by 3 moves every bit of dirty1 down three places, so bits 7 to 15
            // land in bits 4 to 12 of the second word. For example, 0x380 becomes 0x70 and 0x1c00
            // becomes 0x380.
            val dirty1Shifted3 = dirty1 shr 3
     // First word: dirty shifted right by 6 moves every bit down six places, so dirty's 0x1c00
     // reaches 0x70. Its 0x70 and 0x1c00 through 0x1c00000 bits are forwarded, while 0x208 sets
     // fixed bits 3 and 9 in place of forwarded bits in the 0xe and 0x380 ranges. Second word:
     // dirty's 0x380 bits, shifted to 0xe, join dirty1's remapped bits. The trailing 0 is a third
     // int argument.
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
                    onMessageLongClick                         =                         onMessageLongClick
                    ,
                    onRetryMessage                         =                         onRetryMessage
                    ,
                    onPublishClick                         =                         onPublishClick
                    ,
                    onConveyedReplyClick                         =                         onConveyedReplyClick,
        composer                         =                         composer,
                    (dirtyShifted and 0x70) or 0x208 or (dirtyShifted and 0x1c00) or (0xe000 and dirtyShifted)
                            or (0x70000 and dirtyShifted) or (0x380000 and dirtyShifted) or (0x1c00000 and dirtyShifted)
                            or (dirty1Shifted24 and 0xe000000) or (dirty1Shifted24 and 0x70000000)
                    ,
                    (dirtyShifted and 0xe) or (dirty1Shifted3 and 0x70) or (dirty1Shifted3 and 0x380)
                            or (dirty1Shifted3 and 0x1c00)
                    ,
                    0                        )
            // Closes the section opened before the body call. Both checks sit in the else branch,
            // so a skipped call neither opens nor closes a section.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
