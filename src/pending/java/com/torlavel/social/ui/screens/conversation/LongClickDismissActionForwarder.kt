/*
 * A function object used as a menu item's click handler. Each call builds a new
 * RecallConfirmAction from the message info, the context and the long-click state, and passes it
 * to afterDismiss.
 */
package com.torlavel.social.ui.screens.conversation

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * 长按菜单项：dismiss 后执行 RecallConfirmAction。
 */
internal class LongClickDismissActionForwarder(
    private val afterDismiss: (() -> Unit) -> Unit,
    private val info: ConversationMessageLongClickInfo,
    private val context: Context,
    private val longClickInfo: MutableState<ConversationMessageLongClickInfo?>,
) : () -> Unit {
    /**
     * The confirm action is built here but only runs once afterDismiss invokes it, so the menu is
     * closed before the recall confirmation starts.
     */
    override operator fun invoke() {
        afterDismiss(RecallConfirmAction(info, context, longClickInfo))
    }
}
