/*
 * Fills a lazy list for a conversation box in a fixed order. Active rows come first, then a
 * history divider and the legacy rows when any exist, and last a single footer. Every row is
 * wrapped in HelpingSwipeActionRow, which shares one expansion controller and one view model. The
 * footer is a load-more item while boxState reports more data, and an end notice otherwise. All
 * keys passed to the scope must be unique within this one list, so the row key functions and the
 * fixed string keys must never collide.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.theme.AppColors
import com.torlavel.social.viewmodel.conversation.ConversationBoxState
import com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot
import kotlinx.coroutines.CoroutineScope

private class ConversationBoxLazyListContent(
    private val activeItems: List<ConversationListItem>,
    private val legacyItems: List<ConversationListItem>,
    private val boxItemId: String,
    private val swipeState: ConversationRowExpansionController,
    private val viewModel: ConversationBoxViewModel,
    private val swipePresentationState: State<ConversationSwipePresentationSnapshot>,
    private val navController: NavController,
    private val boxState: State<ConversationBoxState>,
    private val coroutineScope: CoroutineScope
) : (LazyListScope) -> Unit {
    /**
     * The two row key functions differ for active and legacy items, which keeps a conversation in
     * both lists from producing the same key.
     */
    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = activeItems.size,
            key = { index -> activeItems[index].ConversationBoxActiveKey(index) },
            contentType = { index ->
                // the item is looked up, but rows carry no content type
                activeItems[index]
                null
            }
        ) { index ->
            val item = activeItems[index]
            // Draws a divider above each row except the first in this section, so three active
            // rows get two dividers.
            if (index > 0) {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = AppColors.outLine
                )
            }
            // The row wrapper gets the swipe presentation unwrapped at composition time, while the
            // row content gets the State itself.
            HelpingSwipeActionRow(
                item = item,
                selectedRoomItemId = boxItemId,
                swipePresentation = swipePresentationState.unwrapSwipePresentation(),
                swipeState = swipeState,
                viewModel = viewModel
            ) {
                ConversationBoxRowContent(
                    item = item,
                    swipePresentationState = swipePresentationState,
                    swipeState = swipeState,
                    navController = navController
                )
            }
        }
        // The divider is added only when legacy rows follow, so a box with no legacy history ends
        // its rows directly before the footer.
        if (legacyItems.isNotEmpty()) scope.item(
            key = "helping-history-divider",
            content = { HelpingHistoryDivider() }
        )
        scope.items(
            count = legacyItems.size,
            key = { index -> legacyItems[index].ConversationBoxLegacyKey(index) },
            contentType = { index ->
                // the item is looked up, but rows carry no content type
                legacyItems[index]
                null
            }
        ) { index ->
            val item = legacyItems[index]
            // The index restarts at zero for legacy rows, so the first legacy row has no row
            // divider and sits directly under the history divider.
            if (index > 0) {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = AppColors.outLine
                )
            }
            HelpingSwipeActionRow(
                item = item,
                selectedRoomItemId = boxItemId,
                swipePresentation = swipePresentationState.unwrapSwipePresentation(),
                swipeState = swipeState,
                viewModel = viewModel
            ) {
                ConversationBoxLegacyRowContent(
                    item = item,
                    swipePresentationState = swipePresentationState,
                    swipeState = swipeState,
                    navController = navController
                )
            }
        }
        // boxState.value is read when this builder runs, so the footer choice follows the state of
        // the last rebuild, and exactly one of the two footers is added.
        if (boxState.value.hasMore) {
            scope.item(key = "helping-load-more") {
                ConversationBoxLoadMore(
                    boxState = boxState,
                    coroutineScope = coroutineScope,
                    viewModel = viewModel
                )
            }
        } else scope.item(
            key = "helping-end-notice",
            content = { HelpingEndNotice() }
        )
    }
}
