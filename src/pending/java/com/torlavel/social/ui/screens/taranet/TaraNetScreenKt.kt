package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.DebugFlags
import com.torlavel.social.ui.screens.taranet.moment.dispatchPill
import app.social.model.MomentFeedUiState

val DefaultPadding = 16.dp

val AvatarSize = 42.dp

val smallSpacing = 6.dp

@Composable
fun TaraNetMomentFeedActionRow(
    liked: Boolean,
    isLikeCycleTestTarget: Boolean,
    visibleLikeCount: Int?,
    dispatched: Boolean,
    animateDispatchTransition: Boolean,
    currentTaraColors: List<Color>,
    visualThemeDispatchedTarget: Boolean,
    onLikeClick: () -> Unit,
    onChatClick: () -> Unit,
    onDispatchClick: () -> Unit,
    onDispatchAnimationFinished: () -> Unit,
) {
    val isInternalBuild = DebugFlags.isInternalBuild()
    // Yields null unless this row is the like-cycle test target on an internal build; the four
    // strings encode liked/unliked crossed with count hidden/visible, and checking
    // liked-with-null-count first keeps the liked branch from swallowing the hidden case.
    val likeTargetStateDescription = when {
        !isLikeCycleTestTarget -> null
        !isInternalBuild -> null
        liked && visibleLikeCount == null -> "state:taranet-moment-like-target-liked-count-hidden"
        liked -> "state:taranet-moment-like-target-liked-count-visible"
        visibleLikeCount == null -> "state:taranet-moment-like-target-unliked-count-hidden"
        else -> "state:taranet-moment-like-target-unliked-count-visible"
    }
    val likeButtonContentDescription = if (isLikeCycleTestTarget) {
        "TaraNet moment like target button"
    } else {
        "TaraNet moment like button"
    }
    // Both effects are gated on the same condition as the marker, so timeline events are recorded
    // only for the test target on internal builds.
    if (likeTargetStateDescription != null) {
        // Keyed on liked alone, so this fires once on first composition and again only when the
        // like state flips.
        androidx.compose.runtime.LaunchedEffect(liked) {
            AiTestTimelineRecorder.recordEvent(
                screenFlow = "moment_feed",
                eventType = "target_like_visual_state",
                value = if (liked) "liked" else "unliked",
            )
        }
        // Keyed on both values, so a count change with the same visibility still records an event,
        // e.g. 3 to 4 records "visible" again.
        androidx.compose.runtime.LaunchedEffect(liked, visibleLikeCount) {
            AiTestTimelineRecorder.recordEvent(
                screenFlow = "moment_feed",
                eventType = "target_like_count_surface",
                value = if (visibleLikeCount == null) "hidden" else "visible",
            )
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            CircleActionButton(
                iconRes = if (liked) R.drawable.ic_moment_like_selected else R.drawable.ic_taranet_like,
                contentDescription = likeButtonContentDescription,
                successFlashDurationMillis = 200L,
                onClick = onLikeClick,
            )
            // The marker is only composed when a state string exists, so release builds and
            // non-target rows carry no extra semantics node.
            if (likeTargetStateDescription != null) {
                // Invisible marker that exposes the like state to UI tests
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(16.dp)
                        .semantics {
                            contentDescription = likeTargetStateDescription
                        },
                )
            }
        }
        // A null count hides the number entirely; zero is still shown as "0".
        if (visibleLikeCount != null) {
            Text(text = visibleLikeCount.toString())
        }
        Spacer(Modifier.width(12.dp))
        CircleActionButton(
            iconRes = R.drawable.ic_taranet_chat,
            contentDescription = "TaraNet moment chat button",
            onClick = onChatClick,
        )
        // Weight takes all leftover width, pushing the dispatch pill to the far end of the row.
        Spacer(modifier = Modifier.weight(1f))
        dispatchPill(
            selected = dispatched,
            shouldAnimate = animateDispatchTransition,
            onAnimationEnd = onDispatchAnimationFinished,
            onClick = onDispatchClick,
            enabled = true,
            colors = currentTaraColors,
            showVisualState = visualThemeDispatchedTarget,
        )
    }
}

fun readFeedState(state: State<MomentFeedUiState>): MomentFeedUiState = state.value

fun readFloatState(state: MutableState<Float>): Float = state.value

@Composable
fun TaraNetMomentFeedAvatar(
    avatarUrl: String?,
    avatarPainter: Painter? = null,
    modifier: Modifier = Modifier,
) {
    // Size and clip come after the caller's modifier, so every avatar renders as a 42dp circle
    // with the same faint border regardless of source.
    val baseModifier = modifier
        .size(AvatarSize)
        .clip(CircleShape)
        .border(1.dp, Color.White.copy(alpha = 0.08f), CircleShape)
    // A supplied painter wins over the URL, and the URL is never loaded in that case.
    if (avatarPainter != null) {
        Image(
            painter = avatarPainter,
            contentDescription = null,
            modifier = baseModifier,
            contentScale = ContentScale.Crop,
        )
    } else {
        // Blank or null URLs become a null model, so the default avatar drawable is shown through
        // the error painter instead of attempting a request.
        AsyncImage(
            model = avatarUrl?.takeIf { it.isNotBlank() },
            contentDescription = null,
            modifier = baseModifier,
            placeholder = painterResource(R.drawable.ic_default_user_avatar),
            error = painterResource(R.drawable.ic_default_user_avatar),
            contentScale = ContentScale.Crop,
        )
    }
}
