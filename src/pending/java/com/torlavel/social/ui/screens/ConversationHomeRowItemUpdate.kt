/*
 * Captures every argument of one ConversationHomeRowItem call so that the same call can be made
 * again through a plain Function2 of Composer and Int. The row data, swipe and expansion ids,
 * colors, status name, unread count and callbacks are stored unchanged and handed back one to one.
 * The two change-flag words are passed through updateChangedFlags.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.viewmodel.conversation.ConversationListItem

private class ConversationHomeRowItemUpdate(
    private val rowItem: ConversationListItem,
    private val showTopDivider: Boolean,
    private val taraUiColors: List<String>,
    private val currentOsStatusName: String,
    private val taraObservationUnreadCount: Int,
    private val expandedRowId: String?,
    private val confirmingHideRowId: String?,
    private val onMainTaraOsIndicatorClick: () -> Unit,
    private val onSwipeOpenRequested: (String?) -> Unit,
    private val onSwipeCloseRequested: (String?) -> Unit,
    private val onSwipeAction: (ConversationActionState, ConversationHomeAction) -> Unit,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val changed1: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The Int p2 is never read: each invocation replays the captured call on the supplied
     * Composer. Only the first flag word gets its lowest bit set (changed or 1) before
     * updateChangedFlags, while changed1 goes through as stored.
     */
    override fun invoke(p1: Composer, p2: Int) {
        ConversationHomeRowItem(
            rowItem = rowItem,
            showTopDivider = showTopDivider,
            taraUiColors = taraUiColors,
            currentOsStatusName = currentOsStatusName,
            taraObservationUnreadCount = taraObservationUnreadCount,
            expandedRowId = expandedRowId,
            confirmingHideRowId = confirmingHideRowId,
            onMainTaraOsIndicatorClick = onMainTaraOsIndicatorClick,
            onSwipeOpenRequested = onSwipeOpenRequested,
            onSwipeCloseRequested = onSwipeCloseRequested,
            onSwipeAction = onSwipeAction,
            onClick = onClick,
            p12 = p1,
            p13 = updateChangedFlags(changed or 1),
            p14 = updateChangedFlags(changed1)
        )
    }
}
