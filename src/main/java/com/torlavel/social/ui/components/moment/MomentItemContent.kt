/*
 * Renders one moment of a lazy list by taking items[index], working out its like-target, expanded
 * and highlighted flags from ids the parent passes in, and handing everything to MomentItemCard.
 * State stays with the parent and flows down as ids and sets. User actions flow back up through
 * callbacks, some bound to this moment. In internal builds, a tracking signature for the like
 * target is logged, and the same string goes to the card as the like state description.
 */
package com.torlavel.social.ui.components.moment

import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.torlavel.social.debug.AnalyticsSchema
import app.compose.modifier.LayoutMeasureTagger
import app.social.model.Moment
import app.social.model.Image as ImageInfo

@Composable
internal fun LazyItemScope.MomentItemContent(
    items: List<Moment>,
    index: Int,
    likeTargetMomentId: String?,
    momentPlatform: MomentPlatform,
    expandedMomentIds: Set<String>,
    highlightedMomentId: String?,
    likeContentDescription: String?,
    navController: NavController,
    isMine: Boolean,
    showTop: Boolean,
    onTextExpandedChange: (String, Boolean) -> Unit,
    onImageClick: (Int, List<ImageInfo>) -> Unit,
    likeTargetGlowColors: List<Color>,
    chatContentDescription: String?,
    statusChatContentDescription: String?,
    highlightContentDescription: String?,
    highlightColors: List<Color>,
    onLongPress: () -> Unit,
    momentImageContentWidth: Dp?,
    onMoreClick: (Moment) -> Unit,
    onLikeClick: (Moment) -> Unit,
    onChatClick: (Moment) -> Unit,
) {
    // items[index] throws if index is outside items, so the caller must pass a valid position.
    val moment = items[index]
    val isLikeTarget = moment.momentId == likeTargetMomentId
    val isLiked = moment.isLiked
    // The signature is null unless this moment is the like target and the build is internal;
    // otherwise it reflects the liked flag, so a liked target yields the "-liked" string and an
    // unliked one the "-unliked" string.
    val likeTargetTrackingSignature = when {
        !isLikeTarget || !AnalyticsSchema.isInternalBuild() -> null
        isLiked -> "state:discover-moment-like-target-liked"
        else -> "state:discover-moment-like-target-unliked"
    }
    // Keyed on the moment id and the signature, so the log fires again when the like state flips,
    // not on every recomposition.
    LaunchedEffect(moment.momentId, likeTargetTrackingSignature) {
        if (likeTargetTrackingSignature != null) {
            Log.d("MomentList", "$likeTargetTrackingSignature momentId=${moment.momentId}")
        }
    }
    with(LayoutMeasureTagger) { Modifier.checkModifierName("Discover/Page/MomentItemMeasure") }
    // Expansion is honored only on DISCOVER; on profile pages the text is collapsed even if the id
    // is in expandedMomentIds.
    val isExpanded = momentPlatform == MomentPlatform.DISCOVER && moment.momentId in expandedMomentIds
    val isHighlighted = moment.momentId == highlightedMomentId
    // Only the like target receives the like description; every other card gets null.
    val likeTargetGlowDescription = if (isLikeTarget) likeContentDescription else null
    // Remembered per callback instance, so the wrapper keeps its identity while the parent's
    // lambda is unchanged and the card can skip recomposing.
    val onTextExpandedChangeCallback = remember(onTextExpandedChange) {
        { momentId: String, newExpanded: Boolean -> onTextExpandedChange(momentId, newExpanded) }
    }
    // These three capture the current moment and are not remembered, so a new instance is made on
    // each recomposition.
    val onMoreClickCallback = { onMoreClick(moment) }
    val onLikeClickCallback = { onLikeClick(moment) }
    val onChatClickCallback = { onChatClick(moment) }
    val onImageClickCallback = remember(onImageClick) {
        { imageIndex: Int, images: List<ImageInfo> -> onImageClick(imageIndex, images) }
    }
    val onLongPressCallback = remember(onLongPress) { { onLongPress() } }
    MomentItemCard(
        momentPlatform = momentPlatform,
        navController = navController,
        moment = moment,
        modifier = Modifier,
        isMine = isMine,
        showTop = showTop,
        textExpanded = isExpanded,
        onTextExpandedChange = onTextExpandedChangeCallback,
        onMoreClick = onMoreClickCallback,
        onLikeClick = onLikeClickCallback,
        onChatClick = onChatClickCallback,
        onImageClick = onImageClickCallback,
        likeContentDescription = likeTargetGlowDescription,
        likeStateContentDescription = likeTargetTrackingSignature,
        autoConnectLikeButtonGlow = isLikeTarget,
        autoConnectLikeButtonGlowColors = likeTargetGlowColors,
        chatContentDescription = chatContentDescription,
        statusChatContentDescription = statusChatContentDescription,
        highlighted = isHighlighted,
        highlightContentDescription = highlightContentDescription,
        highlightColors = highlightColors,
        onLongPress = onLongPressCallback,
        momentImageContentWidth = momentImageContentWidth,
    )
}
