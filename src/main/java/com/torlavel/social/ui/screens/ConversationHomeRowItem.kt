/*
 * Renders the message home list from ConversationListItem values. ConversationHomeRowItem turns
 * each item into either a plain divider or a swipeable row. For a row, it maps the item to an
 * action state through ConversationInboxMapper, picks the swipe actions from that state, and lays
 * the item out through the shared ConversationHomeDisplayRow, adding a per-type part after the
 * title. ConversationHomeDisplayRow draws the avatar, title, preview, time and
 * ConversationHomeUnreadBadge. Swipe expansion and hide confirmation are held by the caller and
 * only passed through as row ids and callbacks.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.model.conversation.ConversationBadge
import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.model.conversation.ConversationListDisplayRow
import com.torlavel.social.theme.OutLine
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.theme.TextSecondary
import com.torlavel.social.theme.TextTertiary
import com.torlavel.social.ui.components.ConversationSwipeActionContainer
import com.torlavel.social.ui.components.MessageOsIndicator
import com.torlavel.social.ui.semantics.describeMessageEntry
import com.torlavel.social.ui.semantics.describeUnreadBadge
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.stripRichText
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.viewmodel.conversation.ConversationInboxMapper
import com.torlavel.social.viewmodel.conversation.ConversationListItem
import com.torlavel.social.viewmodel.conversation.MESSAGE_HOME_AVATAR_SIZE_DP
import com.torlavel.social.viewmodel.conversation.MESSAGE_HOME_HELPING_AVATAR_SIZE_DP

/**
 * One row of the message home list. Rows that take home actions sit in the swipe container (mark
 * read or unread, hide); the main Tara entry shows Tara's status indicator after its title, the
 * helping aggregate the avatars of the chats Tara holds, and a legacy row its unread count as the
 * preview.
 */
@Composable
internal fun ConversationHomeRowItem(
    rowItem: ConversationListItem,
    showTopDivider: Boolean,
    taraUiColors: List<String>,
    currentOsStatusName: String,
    taraObservationUnreadCount: Int,
    expandedRowId: String?,
    confirmingHideRowId: String?,
    onMainTaraOsIndicatorClick: () -> Unit,
    onSwipeOpenRequested: (String) -> Unit,
    onSwipeCloseRequested: (String) -> Unit,
    onSwipeAction: (ConversationActionState, ConversationHomeAction) -> Unit,
    onClick: () -> Unit,
) {
    // A LegacyDivider returns before the swipe container is built, so it has no actions and no
    // click; it is only a padded divider with an accessibility description.
    if (rowItem is ConversationListItem.LegacyDivider) {
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp)
                .semantics { contentDescription = rowItem.describeMessageEntry() },
            color = OutLine,
        )
        return
    }
    // The action state may be null, since it is read with a safe call below; the row is still
    // drawn inside the container either way.
    val actionState = ConversationInboxMapper.toInboxRow(rowItem)
    // The first action flips with the read state: an unread row offers MarkRead, while a read row
    // or one without an action state offers MarkUnread. Hide is always second.
    ConversationSwipeActionContainer(
        actionState = actionState,
        actions = listOf(
            if (actionState?.isUnread == true) ConversationHomeAction.MarkRead else ConversationHomeAction.MarkUnread,
            ConversationHomeAction.Hide,
        ),
        expandedRowId = expandedRowId,
        confirmingHideRowId = confirmingHideRowId,
        onSwipeOpenRequested = onSwipeOpenRequested,
        onSwipeCloseRequested = onSwipeCloseRequested,
        onSwipeAction = onSwipeAction,
    ) {
        // Every branch except LegacyDivider ends in ConversationHomeDisplayRow; the branches
        // differ in the row data, the default avatar and the content after the title.
        when (rowItem) {
            is ConversationListItem.MainTaraEntry -> ConversationHomeDisplayRow(
                row = rowItem.row,
                rowContentDescription = rowItem.describeMessageEntry(),
                onClick = onClick,
                showTopDivider = showTopDivider,
                defaultAvatarDrawableRes = R.drawable.ic_tara_default_avatar,
            ) {
                // Blank status text shows no indicator at all.
                if (currentOsStatusName.isNotBlank()) {
                    // The spoken description changes when there are unread observations, while the
                    // visible text stays the status name.
                    MessageOsIndicator(
                        taraUiColors = taraUiColors,
                        osText = currentOsStatusName,
                        contentDescription = if (taraObservationUnreadCount > 0) {
                            "Main Tara conversation observation entry with unread updates"
                        } else {
                            "Message list main Tara mindflow entry"
                        },
                        onOsIndicatorClick = onMainTaraOsIndicatorClick,
                    )
                }
            }
            is ConversationListItem.HelpingAggregateEntry -> ConversationHomeDisplayRow(
                row = rowItem.row,
                rowContentDescription = rowItem.describeMessageEntry(),
                onClick = onClick,
                showTopDivider = showTopDivider,
            ) {
                // Blank URLs are dropped before the limit of three is applied: with five URLs
                // whose first two are blank, the third to fifth are shown.
                HelpingAggregateAvatarStack(avatarUrls = rowItem.row.avatarUrls.filter { it.isNotBlank() }.take(3))
            }
            is ConversationListItem.ConversationEntry -> ConversationHomeDisplayRow(
                row = rowItem.row,
                rowContentDescription = rowItem.describeMessageEntry(),
                onClick = onClick,
                showTopDivider = showTopDivider,
            )
            is ConversationListItem.MixedEntry -> ConversationHomeDisplayRow(
                row = rowItem.row,
                rowContentDescription = rowItem.describeMessageEntry(),
                onClick = onClick,
                showTopDivider = showTopDivider,
            )
            is ConversationListItem.LegacyRow -> ConversationHomeDisplayRow(
                row = rowItem.row.let {
                    // A legacy row is rebuilt as a display row. A positive unread count replaces
                    // the preview with a count text, a null timestamp shows no time, and the badge
                    // is hidden, so the count appears only once, in the preview line.
                    ConversationListDisplayRow(
                        itemId = it.legacyItemId,
                        sessionId = it.sessionId,
                        title = it.title,
                        avatarUrl = it.avatarUrl,
                        previewText = if (it.unreadCount > 0) "${it.unreadCount} 条新消息" else it.previewText,
                        timestampMs = null,
                        unreadDisplay = ConversationBadge.UnreadBadge.HiddenBadge,
                    )
                },
                rowContentDescription = rowItem.describeMessageEntry(),
                onClick = onClick,
                showTopDivider = showTopDivider,
                defaultAvatarDrawableRes = R.drawable.ic_tara_default_avatar,
            )
            // Unreachable here because LegacyDivider returned early; the branch keeps the when
            // covering every item type.
            ConversationListItem.LegacyDivider -> Unit
        }
    }
}

/**
 * Avatar, title (with an optional trailing part), one line of preview, the time and the unread
 * badge of a home row.
 */
@Composable
internal fun ConversationHomeDisplayRow(
    row: ConversationListDisplayRow,
    rowContentDescription: String,
    onClick: () -> Unit,
    showTopDivider: Boolean,
    defaultAvatarDrawableRes: Int = R.drawable.ic_default_user_avatar,
    titleTrailing: @Composable () -> Unit = {},
) {
    // The background is set before the click and semantics, so the whole column, divider included,
    // is black and clickable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black)
            .clickableWithoutDoubleClickNoIndication(onClick = onClick)
            .semantics { contentDescription = rowContentDescription },
    ) {
        if (showTopDivider) {
            // The divider is drawn inside the clickable column, so it is part of the row's tap
            // area.
            HorizontalDivider(modifier = Modifier.padding(start = 86.dp), color = OutLine)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null or blank URL gives a null model, which shows the fallback painter.
            // Placeholder and error use the same drawable, so loading, failure and a missing URL
            // all look alike.
            AsyncImage(
                model = row.avatarUrl?.takeIf { it.isNotBlank() },
                contentDescription = null,
                modifier = Modifier
                    .size(MESSAGE_HOME_AVATAR_SIZE_DP.dp)
                    .clip(CircleShape),
                placeholder = painterResource(id = defaultAvatarDrawableRes),
                error = painterResource(id = defaultAvatarDrawableRes),
                fallback = painterResource(id = defaultAvatarDrawableRes),
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1 gives the text column all the width the avatar and the time column leave,
            // so long titles and previews ellipsize instead of pushing the time off.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f, fill = false) lets the title shrink and ellipsize to make room
                    // for the trailing part, while a short title keeps its natural width, so the
                    // trailing part sits right after it.
                    Text(
                        text = row.title,
                        modifier = Modifier.weight(1f, fill = false),
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The 6dp spacer before it shows even when the trailing part is empty.
                    titleTrailing()
                }
                // Rich text markup is stripped first; a preview that is blank after stripping
                // hides both the line and its spacer.
                val previewText = row.previewText?.let { stripRichText(it) }?.takeIf { it.isNotBlank() }
                if (previewText != null) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = previewText,
                        color = TextSecondary,
                        fontSize = 13.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            Column(horizontalAlignment = Alignment.End) {
                val timestampMs = row.timestampMs
                // A null, zero or negative timestamp shows no time and no spacer, so the badge
                // moves up.
                if (timestampMs != null && timestampMs > 0L) {
                    Text(
                        text = DateUtils.formatChatTime(timestampMs),
                        color = TextTertiary,
                        fontSize = 12.sp,
                        maxLines = 1,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                }
                ConversationHomeUnreadBadge(row.unreadDisplay)
            }
        }
    }
}

/** A number badge (99+ above 99), a dot, or nothing for a hidden badge. */
@Composable
private fun ConversationHomeUnreadBadge(badge: ConversationBadge.UnreadBadge) {
    // A null description from describeUnreadBadge ends the composable with nothing drawn, before
    // the badge type is checked.
    val description = badge.describeUnreadBadge() ?: return
    // For a count, the 18dp minimum width and height with 9dp corners make a circle for one digit;
    // more digits widen it into a pill.
    when (badge) {
        is ConversationBadge.UnreadBadge.CountBadge -> Box(
            modifier = Modifier
                .defaultMinSize(minWidth = 18.dp)
                .height(18.dp)
                .background(Color(0xFFFF5A5F), RoundedCornerShape(9.dp))
                .padding(horizontal = 5.dp)
                .semantics { contentDescription = description },
            contentAlignment = Alignment.Center,
        ) {
            // 100 shows as 99+, while 99 shows as 99.
            Text(
                text = if (badge.count > 99) "99+" else badge.count.toString(),
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        ConversationBadge.UnreadBadge.DotBadge -> Box(
            modifier = Modifier
                .size(8.dp)
                .background(Color(0xFFFF5A5F), CircleShape)
                .semantics { contentDescription = description },
        )
        ConversationBadge.UnreadBadge.HiddenBadge -> Unit
    }
}

/** Up to three small avatars of the chats Tara holds, each overlapping the one before it. */
@Composable
internal fun HelpingAggregateAvatarStack(avatarUrls: List<String>) {
    // The negative 4dp spacing makes each avatar overlap the one before it, and later avatars draw
    // on top; the 1dp black border keeps their edges apart on the black row.
    Row(horizontalArrangement = Arrangement.spacedBy((-4).dp)) {
        // Draws every URL it is given; the blank filter and the limit of three are applied by the
        // caller.
        avatarUrls.forEach { avatarUrl ->
            AsyncImage(
                model = avatarUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(MESSAGE_HOME_HELPING_AVATAR_SIZE_DP.dp)
                    .clip(CircleShape)
                    .border(1.dp, Color.Black, CircleShape),
                placeholder = painterResource(id = R.drawable.ic_default_user_avatar),
                error = painterResource(id = R.drawable.ic_default_user_avatar),
            )
        }
    }
}
