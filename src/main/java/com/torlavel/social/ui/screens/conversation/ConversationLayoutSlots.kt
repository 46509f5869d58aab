/*
 * Holds three small composables for the conversation screen. The first is a clipped slot whose
 * height comes from a provider; while interaction is off it swaps in modifiers that block input
 * and clear semantics. The second is a layer that fades its content, and the third is the 16:9
 * cover of an activity page.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.torlavel.social.model.conversation.ConversationActivityPageContent

/**
 * The slot under the message list that reveals its content from the bottom by the height the
 * provider gives. While interaction is disabled it swallows input and hides its semantics.
 */
@Composable
internal fun ConversationBottomAccessoryLayout(
    heightProvider: () -> Dp,
    interactionEnabled: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Keyed on the provider instance: a new provider makes a new measure policy, while a stable
    // provider keeps the same policy, which reads the height through it.
    val measurePolicy = remember(heightProvider) { ConversationBottomAccessoryMeasurePolicy(heightProvider) }
    Layout(
        content = content,
        modifier = modifier
            .clipToBounds()
            .then(
                if (interactionEnabled) {
                    // While interaction is on, no extra modifier is added and the content keeps
                    // its own input and semantics.
                    Modifier
                } else {
                    // The pointer handler takes input away from the content. clearAndSetSemantics
                    // drops the semantics of every child, so accessibility services do not see the
                    // hidden content.
                    Modifier
                        .pointerInput(Unit, ConversationBottomAccessoryDisabledPointerInput())
                        .clearAndSetSemantics(ConversationBottomAccessoryDisabledSemantics)
                }
            ),
        measurePolicy = measurePolicy,
    )
}

/** Draws its content over an image message at the given alpha. */
@Composable
internal fun ConversationImageMessageOverlay(
    modifier: Modifier = Modifier,
    alpha: Float = 1f,
    content: @Composable () -> Unit,
) {
    // The alpha is applied as a graphics layer, so the content is drawn as one group at that alpha
    // instead of each child fading on its own.
    Box(modifier = modifier.graphicsLayer { this.alpha = alpha }) {
        content()
    }
}

/** The cover image of an activity page card; a page without a cover draws nothing. */
@Composable
internal fun ConversationActivityPageCover(activityPage: ConversationActivityPageContent) {
    // A null or blank cover URL returns before anything is composed. For example, a coverUrl of "
    // " shows no image and takes no space.
    val coverUrl = activityPage.coverUrl?.takeIf { it.isNotBlank() } ?: return
    // The page title is used as the image description. The width fills the card and the height
    // follows 16:9, so a 320dp width gives a 180dp height.
    AsyncImage(
        model = coverUrl,
        contentDescription = activityPage.title,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(8.dp)),
    )
}
