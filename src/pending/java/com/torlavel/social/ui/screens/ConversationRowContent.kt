/*
 * Draws a legacy conversation row on the message home list as composable content that takes a
 * Composer and a flag word. It converts the LegacyRow's data into a ConversationListDisplayRow. It
 * then hands that row to ConversationHomeDisplayRow with fixed sizes and gaps, plus the divider
 * flag, swipe-expanded state and click callback it captured.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp
import com.torlavel.social.R
import com.torlavel.social.model.conversation.ConversationListDisplayRow
import com.torlavel.social.model.conversation.ConversationRowBadges
import com.torlavel.social.ui.semantics.describeMessageEntry
import com.torlavel.social.viewmodel.conversation.ConversationListItem

private class ConversationRowContent(
    private val rowItem: ConversationListItem,
    private val displayTitle: String,
    private val onClick: () -> Unit,
    private val showTopDivider: Boolean,
    private val isCurrentSwipeRowExpanded: Boolean,
    private val dirty1: Int,
    private val dirty: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // If the flag check passes while the composer is skipping, the group is skipped and
        // nothing is redrawn. This returns before any trace event starts, so no start is left
        // without its end.
        if ((p2 and 11) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1590421178, p2, -1, "com.torlavel.social.ui.screens.ConversationHomeRowItem.<anonymous> (MessageScreen.kt:1123)")
        }
        ConversationHomeDisplayRow(
            row = (rowItem as ConversationListItem.LegacyRow).row.let {
                ConversationListDisplayRow(
                    id = (rowItem as ConversationListItem.LegacyRow).row.legacyItemId,
                    title = displayTitle,
                    avatarUrl = (rowItem as ConversationListItem.LegacyRow).row.avatarUrl,
                    previewText = if (it.unreadCount > 0) "${it.unreadCount} 条新消息" else it.previewText,
                    previewSpannedText = null,
                    unreadBadge = ConversationRowBadges.UnreadBadge.HiddenBadge
                )
            },
            rowContentDescription = describeMessageEntry(rowItem),
            onClick = onClick,
            showSnippet = true,
            defaultAvatarDrawableRes = R.drawable.ic_tara_default_avatar,
            avatarSize = 90.dp,
            expandedAvatarSize = 20.dp,
            displayName = "\u7684Tara",
            nameGap = 6.dp,
            statusGap = 4.dp,
            rowVerticalPadding = 12.dp,
            showTopDivider = showTopDivider,
            isCurrentSwipeRowExpanded = isCurrentSwipeRowExpanded,
            p20 = p1,
            p21 = dirty1 shl 3 and 896 or 113442824,
            p22 = dirty shl 18 and 29360128 or 1797120,
            p23 = 269848
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
