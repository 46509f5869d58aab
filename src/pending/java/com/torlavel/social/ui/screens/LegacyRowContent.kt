/*
 * Composable content for an ordinary conversation entry. It passes the entry's existing row model
 * to ConversationHomeDisplayRow with the avatar shown, an accessibility description from
 * describeMessageEntry, and the captured click, divider and swipe-expanded values.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.torlavel.social.ui.semantics.describeMessageEntry
import com.torlavel.social.viewmodel.conversation.ConversationListItem

private class LegacyRowContent(
    private val rowItem: ConversationListItem,
    private val onClick: () -> Unit,
    private val showTopDivider: Boolean,
    private val isCurrentSwipeRowExpanded: Boolean,
    private val dirty1: Int,
    private val dirty: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Returns before tracing starts when the flag check passes and the composer is skipping,
        // leaving the previous output in place.
        if ((p2 and 11) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-154582566, p2, -1, "com.torlavel.social.ui.screens.ConversationHomeRowItem.<anonymous> (MessageScreen.kt:1221)")
        }
        ConversationHomeDisplayRow(
            row = (rowItem as ConversationListItem.ConversationEntry).row,
            rowContentDescription = describeMessageEntry(rowItem),
            onClick = onClick,
            showAvatar = true,
            showTopDivider = showTopDivider,
            isCurrentSwipeRowExpanded = isCurrentSwipeRowExpanded,
            p20 = p1,
            p21 = dirty1 shl 3 and 896 or 24584,
            p22 = dirty shl 18 and 29360128,
            p23 = 393192
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
