package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.ui.screens.taranet.moment.TaraNetRefreshPhase
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState

val DefaultPadding = 16.dp

val smallSpacing = 6.dp

/**
 * Two-stop gradient used for moment accents, running from the first colour to the second.
 */
val MomentGradientColors: List<Color> = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

/**
 * 圆形按钮
 */
@Composable
fun TaraNetMomentFeedCircleAction(
    iconRes: Int,
    contentDescription: String,
    debounceMillis: Long = 1000L,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(30.dp)
            .semantics(mergeDescendants = false) {
                // The description sits on the clickable Box and the Icon below passes null, so
                // screen readers announce the button once and not the image too.
                this.contentDescription = contentDescription
            }
            .clip(CircleShape)
            .background(Color(0xFF242424))
            .combinedClickableWithoutDoubleClick(
                clickDebounceMs = debounceMillis,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified
        )
    }
}

/**
 * 状态标签
 */
@Composable
fun TaraNetMomentFeedStateLabel(
    emojiUrl: String,
    stateDesc: String,
    onLineCount: ((Int) -> Unit)?,
    onBounds: ((Rect) -> Unit)?
) {
    Row(
        modifier = Modifier
            .let { if (onBounds == null) it else it.onGloballyPositioned { coordinates -> onBounds(coordinates.boundsInWindow()) } },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Gap, thin divider, gap: the label is meant to follow other content in the same row,
        // separated by a faint 0.5 dp rule.
        Spacer(modifier = Modifier.width(8.dp))
        Box(
            modifier = Modifier
                .width(0.5.dp)
                .height(8.dp)
                .background(Color.White.copy(alpha = 0.2f))
        )
        Spacer(modifier = Modifier.width(8.dp))

        AsyncImage(
            model = emojiUrl.takeIf { it.isNotBlank() },
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            placeholder = painterResource(R.drawable.ic_default_state),
            error = painterResource(R.drawable.ic_default_state),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = stateDesc,
            color = Color.White.copy(alpha = 0.4f),
            fontSize = 14.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { layoutResult ->
                onLineCount?.invoke(layoutResult.lineCount)
            }
        )
    }
}

/**
 * Reads the current value without remembering it, so the caller decides where the state read, and
 * any recomposition it triggers, happens.
 */
fun taraNetRefreshPhaseState(state: MutableState<TaraNetRefreshPhase>): TaraNetRefreshPhase = state.value

fun isMomentExpandedState(state: State<Boolean>): Boolean = state.value

/**
 * Forwards every argument unchanged and in the same order to MomentFeedCardContent; a new
 * parameter must be added in both places at the same position.
 */
@Composable
fun TaraNetMomentFeedCard(
    controller: NavController,
    moment: MomentFeedCardUiModel,
    feedState: MomentFeedUiState,
    avatarSize: Float,
    showComments: State<Boolean>,
    showContactRelations: Boolean = false,
    showRelationLabel: Boolean = false,
    contactRelationIconSize: Dp = 22.dp,
    isNewMoment: Boolean = false,
    cornerRingPainter: Painter? = null,
    loadingComments: List<String>,
    loadingCommentStatusMomentId: String?,
    expandedMomentIds: Set<String>,
    onToggleExpand: (String) -> Unit,
    expandedTextIds: Set<String>,
    onToggleText: (String) -> Unit,
    isDispatchedMoment: Boolean,
    onUserClick: (appMomentId: String, authorId: String) -> Unit,
    onLike: () -> Unit,
    onToggleComment: () -> Unit,
    onDispatch: (momentReplyId: String, sourceCampusId: String) -> Unit,
    onOpenImage: (Int) -> Unit,
    onOpenLink: (String) -> Unit,
    onCommentLongPress: () -> Unit,
    onShare: () -> Unit,
    onMore: () -> Unit,
    authorAvatarDescription: String? = null,
    animationIndex: Int = 0
) = MomentFeedCardContent(
    controller,
    moment,
    feedState,
    avatarSize,
    showComments,
    showContactRelations,
    showRelationLabel,
    contactRelationIconSize,
    isNewMoment,
    cornerRingPainter,
    loadingComments,
    loadingCommentStatusMomentId,
    expandedMomentIds,
    onToggleExpand,
    expandedTextIds,
    onToggleText,
    isDispatchedMoment,
    onUserClick,
    onLike,
    onToggleComment,
    onDispatch,
    onOpenImage,
    onOpenLink,
    onCommentLongPress,
    onShare,
    onMore,
    authorAvatarDescription,
    animationIndex
)
