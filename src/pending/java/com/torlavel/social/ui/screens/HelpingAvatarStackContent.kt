/*
 * Composable content for a helping-aggregate row that draws HelpingAggregateAvatarStack with at
 * most the first three avatar URLs of the row.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.torlavel.social.viewmodel.conversation.ConversationListItem

private class HelpingAvatarStackContent(
    private val rowItem: ConversationListItem
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Skips the whole group when the flag check passes and the composer is skipping, before
        // any trace starts.
        if ((p2 and 11) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1697384686, p2, -1, "com.torlavel.social.ui.screens.ConversationHomeRowItem.<anonymous> (MessageScreen.kt:1187)")
        }
        HelpingAggregateAvatarStack(
            avatarUrls = (rowItem as ConversationListItem.HelpingAggregateEntry).row.avatarUrls.take(3),
            p1,
            8
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
