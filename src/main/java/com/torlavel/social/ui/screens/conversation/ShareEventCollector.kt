/*
 * Turns each share event into a toast and, for some event types, also closes the share panel
 * through the dismiss callback. collectShareEvents passes an instance to the events flow, so emit
 * runs once per event, in emission order, on the collecting coroutine.
 */
package com.torlavel.social.ui.screens.conversation

import android.content.Context
import com.torlavel.social.R
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.FlowCollector

class ShareEventCollector(
    private val context: Context,
    private val sheetFocusOwner: ShareSheetFocusOwner,
    private val dismissSharePanelFromBack: () -> Unit,
) : FlowCollector<ConversationShareEvent> {
    override suspend fun emit(value: ConversationShareEvent) {
        when (value) {
            is ConversationShareEvent.ShareEventCopied -> {
                dismissSharePanelFromBack()
                InteractionUiHelper.showToast(context, "链接已复制")
            }

            is ConversationShareEvent.ShareEventFailed -> {
                dismissSharePanelFromBack()
                InteractionUiHelper.showToast(context, "分享失败")
            }

            is ConversationShareEvent.ShareEventDismissed -> {
                dismissSharePanelFromBack()
                InteractionUiHelper.showToast(context, "分享成功")
            }

            is ConversationShareEvent.ShareEventSent -> {
                // Here the toast is shown before the panel is dismissed, the reverse of the
                // branches above.
                InteractionUiHelper.showToast(context, "分享失败")
                dismissSharePanelFromBack()
            }

            is ConversationShareEvent.ShareEventPublishGuide -> {
                // This event and the note-updated one only show a toast, and the panel stays open.
                InteractionUiHelper.showToast(context, "分享失败")
            }

            is ConversationShareEvent.ShareEventNoteUpdated -> {
                InteractionUiHelper.showToast(context, "分享失败")
            }

            is ConversationShareEvent.ShareEventNone -> {
                // The panel is not dismissed here; the owner's lambda force-clears focus and hides
                // the keyboard before the toast.
                sheetFocusOwner.clearFocusAndHideIme.invoke()
                InteractionUiHelper.showToast(context, "分享失败")
            }

            is ConversationShareEvent.ShareEventWeChatOpened -> {
                InteractionUiHelper.showToast(context, context.getString(R.string.network_error))
            }
        }
    }
}
