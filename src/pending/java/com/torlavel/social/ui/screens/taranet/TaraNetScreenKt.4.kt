package com.torlavel.social.ui.screens.taranet

import androidx.compose.animation.O8u3007oO8u300788
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.torlavel.social.model.MomentFeedLoadPhase
import com.torlavel.social.ui.screens.taranet.moment.FeedStatusPage
import com.torlavel.social.ui.screens.taranet.moment.MomentFeedInitialLoading
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentFeedStatusType
import com.torlavel.social.ui.screens.taranet.moment.TaraNetRefreshPhase
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import kotlin.collections.firstOrNull
import app.social.model.MomentFeedUiState

/**
 * Shared avatar size of 42 dp. The dispatch avatar below uses its own 20 dp size instead.
 */
val AvatarSize = 42.dp

val avatarColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

/**
 * 显示头像图片，带光晕和边框
 */
@Composable
fun TaraNetMomentFeedDispatchAvatar(avatar: String?, avatarColorList: List<Color>) {
    // An empty color list falls back to white, so the glow and border always have a color.
    val baseColor = avatarColorList.firstOrNull() ?: Color.White
    val glowColor = ColorHelper.adjustColor(baseColor, null, 0.8f, 6)
    // A null or blank avatar gives a null model, so the default avatar drawable is shown. The same
    // drawable covers both the loading placeholder and a failed load.
    AsyncImage(
        model = avatar.takeIf { !it.isNullOrBlank() },
        contentDescription = null,
        modifier = Modifier
            .size(20.dp)
            .shadow(
                elevation = 3.dp,
                shape = CircleShape,
                clip = false,
                ambientColor = glowColor.copy(alpha = 0.5f),
                spotColor = glowColor.copy(alpha = 0.5f),
            )
            .clip(CircleShape)
            .border(1.dp, glowColor.copy(alpha = 0.6f), CircleShape),
        contentScale = ContentScale.Crop,
        placeholder = painterResource(id = com.torlavel.social.R.drawable.ic_default_user_avatar),
        error = painterResource(id = com.torlavel.social.R.drawable.ic_default_user_avatar),
    )
}

// Hides the refresh indicator when not refreshing, otherwise starts a new streaming cycle.
fun updateRefreshPhase(
    isRefreshing: State<Boolean>,
    refreshPhase: MutableState<TaraNetRefreshPhase>,
    progress: MutableState<Float>,
    refreshHeightPx: MutableState<Float>,
    refreshCycle: MutableIntState,
) {
    // When refreshing stops, the phase, progress and height are all reset together and the cycle
    // counter is left unchanged, so the next refresh still gets a number it has not used.
    if (!isRefreshing.value) {
        refreshPhase.value = TaraNetRefreshPhase.Hidden
        progress.value = 0f
        refreshHeightPx.value = 0f
        return
    }
    progress.value = 0f
    refreshHeightPx.value = 0f
    // Phase becomes Streaming only after progress and height are reset to zero, so the new cycle
    // never starts from the previous cycle's values.
    refreshPhase.value = TaraNetRefreshPhase.Streaming
    // Bumping the counter marks a new refresh cycle even when the phase was already Streaming, so
    // an observer keyed on it can restart while the phase value stays the same.
    refreshCycle.intValue += 1
}

@Composable
fun TaraNetMomentFeedContent(
    navController: NavController,
    momentFeedUiState: MomentFeedUiState,
    listState: LazyListState,
    itemSpacing: Dp,
    secondaryCardSpan: Dp,
    nestedScrollConnection: NestedScrollConnection,
    refreshCycle: Int,
    focusableCardKeys: List<Any?>,
    focusedReactionKey: String?,
    openedReplyKeys: Set<Any?>,
    onReplyToggle: (Any) -> Unit,
    replySendingKeys: Set<Any?>,
    onReplySubmit: (Any) -> Unit,
    onFooterClick: () -> Unit,
    onReactionPickerHide: () -> Unit,
    onOpenedCarouselInteraction: (Any) -> Unit,
    onPrimarySingleClick: (Any, Int) -> Unit,
    onPrimaryDoubleClick: (Any, Any) -> Unit,
    onSentenceTap: () -> Unit,
    onPrimaryLiftInteractionChange: () -> Unit,
    onSecondaryFocusChange: (Any) -> Unit,
    onOuterSecondaryCardFocusChange: (Any, Any) -> Unit,
    onComposerFocusChange: (Any) -> Unit,
    onVoicePrepare: (Any) -> Unit,
    onVoiceStateChange: (Any) -> Unit,
    onVoiceFailure: (Any) -> Unit,
    onVoicePlaybackProgress: (Any) -> Unit,
) {
    // Branch order matters. Loading and error screens show only while there are no cards, so a
    // reload or failure with cards already present keeps the list on screen.
    when {
        momentFeedUiState.loadPhase == MomentFeedLoadPhase.InitialLoading &&
            momentFeedUiState.cards.isEmpty() -> {
            MomentFeedInitialLoading(
                modifier = Modifier.fillMaxSize(),
            )
        }

        momentFeedUiState.loadPhase == MomentFeedLoadPhase.Error &&
            momentFeedUiState.cards.isEmpty() -> {
            FeedStatusPage(
                type = TaraNetMomentFeedStatusType.NetworkError,
                onAction = onFooterClick,
                boxModifier = Modifier.fillMaxSize(),
            )
        }

        // This is reached for an empty card list in any phase other than InitialLoading or Error.
        momentFeedUiState.cards.isEmpty() -> {
            FeedStatusPage(
                type = TaraNetMomentFeedStatusType.Empty,
                onAction = onReactionPickerHide,
                boxModifier = Modifier.fillMaxSize(),
            )
        }

        else -> {
            TaraNetMomentFeedList(
                navController = navController,
                momentFeedUiState = momentFeedUiState,
                listState = listState,
                itemSpacing = itemSpacing,
                secondaryCardSpan = secondaryCardSpan,
                nestedScrollConnection = nestedScrollConnection,
                refreshCycle = refreshCycle,
                focusableCardKeys = focusableCardKeys,
                focusedReactionKey = focusedReactionKey,
                openedReplyKeys = openedReplyKeys,
                onReplyToggle = onReplyToggle,
                replySendingKeys = replySendingKeys,
                onReplySubmit = onReplySubmit,
                onOpenedCarouselInteraction = onOpenedCarouselInteraction,
                onPrimarySingleClick = onPrimarySingleClick,
                onPrimaryDoubleClick = onPrimaryDoubleClick,
                onSentenceTap = onSentenceTap,
                onPrimaryLiftInteractionChange = onPrimaryLiftInteractionChange,
                onSecondaryFocusChange = onSecondaryFocusChange,
                onOuterSecondaryCardFocusChange = onOuterSecondaryCardFocusChange,
                onComposerFocusChange = onComposerFocusChange,
                onVoicePrepare = onVoicePrepare,
                onVoiceStateChange = onVoiceStateChange,
                onVoiceFailure = onVoiceFailure,
                onVoicePlaybackProgress = onVoicePlaybackProgress,
            )
        }
    }
}

@Composable
fun TaraNetMomentFeedLeadingTitleContent(
    authorName: String,
    emojiUrl: String?,
    stateDesc: String?,
    onAuthorClick: (() -> Unit)?,
    onAuthorLineCount: ((Int) -> Unit)?,
    onAuthorBounds: ((Rect) -> Unit)?,
    onStateLineCount: ((Int) -> Unit)?,
    onStateBounds: ((Rect) -> Unit)?,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The author name takes at most one line and ends with an ellipsis when too long.
        // weight(1f, fill = false) lets it shrink to make room for the state label without
        // stretching when short.
        Text(
            text = authorName,
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = O8u3007oO8u300788.ILil(
                4,
                Modifier
                    .weight(1f, fill = false)
                    .then(
                        onAuthorBounds?.let { onBoundsChanged ->
                            Modifier.onGloballyPositioned { coordinates ->
                                onBoundsChanged(coordinates.boundsInWindow())
                            }
                        } ?: Modifier,
                    )
                    .semantics { role = Role.Button },
            ).combinedClickableWithoutDoubleClick(
                onSingleClick = onAuthorClick,
            ),
            onTextLayout = { layoutResult ->
                onAuthorLineCount?.invoke(layoutResult.lineCount)
            },
        )
        // The state label is shown only when stateDesc is not null. An empty string still shows
        // it.
        if (stateDesc != null) {
            StateLabel(authorName = emojiUrl, stateDesc = stateDesc, onStateLineCount = onStateLineCount, onStateBounds = onStateBounds)
        }
    }
}
