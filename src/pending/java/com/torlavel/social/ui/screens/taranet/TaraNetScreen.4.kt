package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.debug.DebugMode
import com.torlavel.social.ui.screens.taranet.moment.MomentFeedLabel
import com.torlavel.social.utils.noRippleClickable

internal val DefaultPadding = 16.dp

private val AvatarSize = 42.dp

@Composable
fun TaraNetMomentFeedFoldAvatarOverlay(

    painter: Painter,

    progressState: State<Float>,

    onAvatarClick: () -> Unit

) {

    // The alpha comes from progressState inside graphicsLayer, so it is read in the draw phase. A
    // progress change then redraws the avatar without recomposing this function, and 0 hides it
    // fully while leaving it in place and clickable.
    Image(

        painter = painter,

        contentDescription = null,

        modifier = Modifier

            .padding(start = DefaultPadding, top = 12.dp)

            .size(AvatarSize)

            .semantics(mergeDescendants = false) { role = Role.Image }

            .graphicsLayer { alpha = progressState.value }

            .clip(CircleShape)

            .border(1.dp, Color.White.copy(alpha = 0.08f), CircleShape)

            .noRippleClickable(onClick = onAvatarClick),

        contentScale = ContentScale.Crop

    )

}

@Composable
fun TaraNetMomentFeedFoldRow(
    enterCount: Int,
    viewerAvatarUrl: String?,
    showViewerAvatar: Boolean = true,
    onEnterFold: () -> Unit
) {
    // Only debug builds label the blank area for accessibility tooling
    val debugBlankAreaLabel = if (DebugMode.isEnabled()) "TaraNet moment fold blank area" else null
    // The thread line modifier sits before the padding, so it draws across the full row bounds
    // rather than the padded content area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF111111))
            .taraNetMomentThreadLine(true, false)
            .padding(
                start = DefaultPadding,
                top = 12.dp,
                end = DefaultPadding,
                bottom = 20.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (showViewerAvatar) {
            // The 30dp image is centred inside a 42dp box so its column matches the overlay avatar
            // width.
            Box(
                modifier = Modifier.size(AvatarSize),
                contentAlignment = Alignment.Center
            ) {
                // A blank or null URL becomes a null model, so the default avatar drawable is
                // shown instead of a request for an empty address.
                AsyncImage(
                    model = viewerAvatarUrl?.takeIf { it.isNotBlank() },
                    contentDescription = null,
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .border(1.dp, Color.White.copy(alpha = 0.08f), CircleShape),
                    contentScale = ContentScale.Crop,
                    placeholder = painterResource(id = R.drawable.ic_default_user_avatar),
                    error = painterResource(id = R.drawable.ic_default_user_avatar)
                )
            }
        } else {
            // Keeps the same 42dp slot when the viewer avatar is hidden, so the label column
            // starts at the same x offset either way.
            Spacer(modifier = Modifier.size(AvatarSize))
        }
        // This 10dp gap is as tall as the avatar slot. In debug builds it also carries a content
        // description so tooling can find the blank area, and in release builds it adds no
        // semantics.
        Spacer(
            modifier = Modifier
                .width(10.dp)
                .height(AvatarSize)
                .then(
                    debugBlankAreaLabel?.let { label ->
                        Modifier.semantics { contentDescription = label }
                    } ?: Modifier
                )
        )
        MomentFeedLabel(
            enterCount = enterCount,
            onEnterFold = onEnterFold,
            modifier = Modifier.padding(top = 6.dp)
        )
    }
}
