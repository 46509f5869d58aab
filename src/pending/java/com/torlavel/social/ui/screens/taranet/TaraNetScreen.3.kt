package com.torlavel.social.ui.screens.taranet

import androidx.compose.animation.O8u3007oO8u300788
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.utils.clickableIcon

import app.social.model.MomentFeedCardUiModel

val DefaultPadding = 16.dp
val AvatarSize = 42.dp
val SpacingMedium = 12.dp
val smallSpacing = 6.dp
val gradientColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))
private const val VISUAL_LONG_CARD_TEXT = "VISUAL_LONG_HEADER"
private val TaraNetMomentFeedIconSemantics: SemanticsPropertyReceiver.() -> Unit = {
    contentDescription = "tara-sensor-icon-visible"
}
@Composable
fun TaraNetMomentFeedTitleRow(
    card: MomentFeedCardUiModel,
    isVisualObservationActive: Boolean,
    onAuthorClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Measurement runs only for the card whose text is exactly this marker, and only while visual
    // observation is active. Every other card gets no state holder, so no callbacks are wired and
    // no events are recorded.
    val isVisualLongCard = card.moment.text == VISUAL_LONG_CARD_TEXT
    val visualState = if (isVisualObservationActive && isVisualLongCard) {
        // Keyed on the moment id, so a recycled row showing a different moment starts with fresh
        // measurements instead of keeping the previous card's counts and bounds.
        remember(card.moment.momentId) { TaraNetMomentStateHolder() }
    } else {
        null
    }
    visualState?.let { state ->
        // Once every measured part has reported, records whether the header layout is valid
        // (each text on a single line and no overlapping bounds).
        LaunchedEffect(
            state.likeCount.intValue,
            state.commentCount.intValue,
            state.shareCount.intValue,
            state.selectedMoment.value,
            state.actionBounds.value,
            state.pendingUpload.value,
        ) {
            val selectedMomentBounds = state.selectedMoment.value
            val actionBounds = state.actionBounds.value
            val pendingUploadBounds = state.pendingUpload.value
            // The check runs only after every measured part has reported. Line counts start at 0
            // and bounds start null, so an early run would score a header that has not been laid
            // out yet.
            if (state.likeCount.intValue > 0 &&
                state.commentCount.intValue > 0 &&
                state.shareCount.intValue > 0 &&
                selectedMomentBounds != null &&
                actionBounds != null &&
                pendingUploadBounds != null
            ) {
                // A count of exactly 1 for each part means the author name, description and
                // timestamp each laid out on a single line; line counts above 1 make the header
                // invalid.
                val hasActionCountOf1 = state.likeCount.intValue == 1 &&
                    state.commentCount.intValue == 1 &&
                    state.shareCount.intValue == 1
                // Any pair of the three window rectangles overlapping marks the header invalid,
                // even when every text fits on one line.
                val isOverlap = selectedMomentBounds.overlaps(actionBounds) ||
                    selectedMomentBounds.overlaps(pendingUploadBounds) ||
                    actionBounds.overlaps(pendingUploadBounds)
                val layoutState = if (hasActionCountOf1 && !isOverlap) "valid" else "invalid"
                // Writing the result here changes the row semantics below, so the state becomes
                // readable as "state:taranet-header-layout-valid" or "-invalid".
                state.errorMessage.value = layoutState
                AiTestTimelineRecorder.recordEvent(
                    category = "visual",
                    name = "header_layout",
                    value = layoutState,
                )
            }
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (visualState?.errorMessage?.value != null) {
                    Modifier.semantics { contentDescription = "state:taranet-header-layout-${visualState.errorMessage.value}" }
                } else {
                    Modifier
                },
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            showLeadingTitleContent(
                authorName = card.authorName,
                emojiUrl = card.moment.state.emojiUrl,
                desc = card.moment.state.desc.takeIf { it.isNotBlank() },
                onAuthorClick = onAuthorClick,
                onLikeCountChange = visualState?.let { state -> { state.likeCount.intValue = it } },
                onSelectedMomentChange = visualState?.let { state ->
                    { state.selectedMoment.value = it }
                },
                onCommentCountChange = visualState?.let { state -> { state.commentCount.intValue = it } },
                onActionBoundsChange = visualState?.let { state -> { state.actionBounds.value = it } },
            )
            // The timestamp takes whatever width remains after the leading content and is pinned
            // to the end. Because it is single-line and clipped, a narrow slot cuts it off instead
            // of wrapping it.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = smallSpacing),
                contentAlignment = Alignment.CenterEnd,
            ) {
                Text(
                    text = run {
                        // The value is treated as seconds, not milliseconds.
                        DateUtils.formatSecondsTimestamp(card.moment.createTime)
                    },
                    modifier = visualState?.let { state ->
                        Modifier.onGloballyPositioned {
                            // Window-space bounds let the timestamp be compared with the bounds
                            // reported from the leading content, which sit inside another layout.
                            state.pendingUpload.value = it.boundsInWindow()
                        }
                    } ?: Modifier,
                    color = Color.White.copy(alpha = 0.4f),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                    onTextLayout = { textLayoutResult ->
                        visualState?.let { state ->
                            state.shareCount.intValue = textLayoutResult.lineCount
                        }
                    }
                )
            }
        }
        Icon(
            painter = painterResource(R.drawable.ic_topbar_more),
            contentDescription = null,
            modifier = O8u3007oO8u300788.ILil(8, Modifier.padding(start = 2.dp).size(width = 28.dp, height = 26.dp).semantics(mergeDescendants = false, properties = TaraNetMomentFeedIconSemantics))
                .clickableIcon(onClick = onSettingsClick),
            tint = Color.White.copy(alpha = 0.4f),
        )
    }
}
