/*
 * Draws an avatar as a round image centred in a circle filled with the Tara colour gradient. The
 * padding between the outer circle and the image is what shows as the ring.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.torlavel.social.ui.components.resolveColors

/**
 * A user's avatar inside a ring drawn in the user's Tara colours: the ring is [strokeWidth] wide
 * around an image of [imageSize].
 */
@Composable
fun userAvatarWidget(
    modifier: Modifier = Modifier,
    taraColors: List<String>?,
    imgUrl: String?,
    strokeWidth: Dp,
    imageSize: Dp,
    modifierSize: Modifier,
    allowHardware: Boolean = true,
) {
    val context = LocalContext.current
    // The box clips first, then paints, then pads. The gradient fills the whole clipped circle and
    // the image sits strokeWidth inside it: a 40dp image with a 2dp stroke gives a 44dp circle
    // when the box wraps its content.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(Brush.linearGradient(resolveColors(taraColors, 1f)))
            .padding(strokeWidth),
        contentAlignment = Alignment.Center,
    ) {
        // With allowHardware off, Coil decodes into a software bitmap, which is needed when the
        // pixels must be read or drawn on a software canvas. The image's size comes only from
        // modifierSize.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(imgUrl)
                .allowHardware(allowHardware)
                .build(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = modifierSize.clip(CircleShape),
        )
    }
}
